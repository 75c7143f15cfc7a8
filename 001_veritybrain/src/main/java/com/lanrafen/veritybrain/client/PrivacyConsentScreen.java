/*
 * Shows a server-sent privacy request to the player and sends back an approve-or-deny answer
 * tagged with the request id. For COMPUTER_NAME and REAL_NAME_CONFIRM requests, the constructor
 * looks up the local hostname once and the screen shows it as a preview. That hostname goes into
 * the response only if the player approves and it passes PolicyValidators.hostnameSafe; otherwise
 * an empty string is sent. Drawing picks the body text by request type, falling back to the
 * request's own reason when no localized reason exists, and wraps it by character count. Each
 * button sends one response and then calls m_7379_.
 */
package com.lanrafen.veritybrain.client;

import com.lanrafen.veritybrain.actions.PolicyValidators;
import com.lanrafen.veritybrain.localization.BrainLocale;
import com.lanrafen.veritybrain.localization.BrainLocalizedStrings;
import com.lanrafen.veritybrain.network.BrainNetwork;
import com.lanrafen.veritybrain.network.PrivacyConsentRequestPayload;
import com.lanrafen.veritybrain.network.PrivacyConsentResponsePayload;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client-side approval screen for privacy requests; the hostname is only sent when approved.
 */
public final class PrivacyConsentScreen extends Screen {
    private final PrivacyConsentRequestPayload request;
    /**
     * Stays empty unless the request type needs a hostname; respond reads this same value, so what
     * is sent is what the player saw.
     */
    private String hostnamePreview = "";
    private final BrainLocale locale;

    public PrivacyConsentScreen(PrivacyConsentRequestPayload request) {
        super(Component.m_237113_(BrainLocalizedStrings.privacyTitle(BrainLocalizedStrings.activeLocale())));
        this.request = request;
        // The locale is captured once, so later text and the unavailable placeholder use one
        // language for the screen's lifetime.
        this.locale = BrainLocalizedStrings.activeLocale();
        if (needsHostname()) {
            this.hostnamePreview = resolveHostname();
        }
    }

    private boolean needsHostname() {
        // Type matching ignores case, so "computer_name" also triggers the lookup.
        return "COMPUTER_NAME".equalsIgnoreCase(request.type())
            || "REAL_NAME_CONFIRM".equalsIgnoreCase(request.type());
    }

    private String resolveHostname() {
        // Any exception from the lookup, as well as a null or blank name, yields the localized
        // unavailable text instead of failing construction.
        try {
            String host = InetAddress.getLocalHost().getHostName();
            if (host == null || host.isBlank()) {
                return BrainLocalizedStrings.unavailable(locale);
            }
            // Long names are cut to their first 64 characters; a 70-character host keeps 64.
            return host.length() > 64
                ? host.substring(0, 64) : host;
        } catch (Exception e) {
            return BrainLocalizedStrings.unavailable(locale);
        }
    }

    @Override
    protected void m_7856_() {
        // Both buttons share one row 50 below half of f_96544_ and are 100 wide; relative to half
        // of f_96543_, one spans -110 to -10 and the other +10 to +110, leaving a 20-unit gap.
        int buttonY = this.f_96544_ / 2 + 50;
        this.m_142416_(Button.m_253074_(Component.m_237113_(BrainLocalizedStrings.approve(locale)), b -> respond(true))
            .m_252987_(this.f_96543_ / 2 - 110, buttonY, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(BrainLocalizedStrings.deny(locale)), b -> respond(false))
            .m_252987_(this.f_96543_ / 2 + 10, buttonY, 100, 20).m_253136_());
    }

    private void respond(boolean approved) {
        String hostname = "";
        if (approved && needsHostname()) {
            // A preview starting with "(" is treated as not a real hostname and sent as empty, as
            // is one rejected by hostnameSafe; a denial also sends an empty hostname.
            hostname = hostnamePreview != null && !hostnamePreview.startsWith("(")
                ? hostnamePreview : "";
            if (!PolicyValidators.hostnameSafe(hostname)) {
                hostname = "";
            }
        }
        // The request id is echoed back with the decision, and the screen closes right after
        // sending.
        BrainNetwork.CHANNEL.sendToServer(new PrivacyConsentResponsePayload(
            request.requestId(), approved, hostname));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 28, 0xFFFFFF);

        int y = 48;
        if ("REAL_NAME_CONFIRM".equalsIgnoreCase(request.type())) {
            graphics.m_280653_(this.f_96547_,
                Component.m_237113_(BrainLocalizedStrings.realNameConfirmBody(locale)),
                this.f_96543_ / 2, y, 0xCCCCCC);
            y += 20;
        } else {
            // When the localized reason for this type is blank, the server-supplied reason text is
            // shown instead.
            String reason = BrainLocalizedStrings.privacyReason(locale, request.type());
            if (reason.isBlank()) {
                reason = request.reason();
            }
            // Each wrapped line advances y by 12, so the type-specific extra line below starts
            // wherever the body ended.
            for (String line : wrap(reason, 48)) {
                graphics.m_280653_(this.f_96547_, Component.m_237113_(line), this.f_96543_ / 2, y, 0xCCCCCC);
                y += 12;
            }
        }

        if ("COMPUTER_NAME".equalsIgnoreCase(request.type())) {
            y += 8;
            graphics.m_280653_(this.f_96547_,
                Component.m_237113_(BrainLocalizedStrings.hostnameLabel(locale)), this.f_96543_ / 2, y, 0xAAAAAA);
            y += 14;
            graphics.m_280653_(this.f_96547_,
                Component.m_237113_(hostnamePreview), this.f_96543_ / 2, y, 0xFFCC66);
        } else if ("CAMERA_PERMISSION".equalsIgnoreCase(request.type())) {
            y += 10;
            graphics.m_280653_(this.f_96547_,
                Component.m_237113_(BrainLocalizedStrings.cameraNote(locale)), this.f_96543_ / 2, y, 0x88FF88);
        } else if ("LOCATION_QUESTION".equalsIgnoreCase(request.type())) {
            y += 10;
            graphics.m_280653_(this.f_96547_,
                Component.m_237113_(BrainLocalizedStrings.locationNote(locale)), this.f_96543_ / 2, y, 0x88FF88);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    // Greedy word wrap by character count.
    private static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        // Null or blank text gives an empty list, so no body lines are drawn.
        if (text == null || text.isBlank()) return lines;
        String[] words = text.split("\\s+");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            // A word starts a new line when the current line plus a space plus the word would
            // exceed width; with width 10, "alpha beta" stays on one line since 5+4+1=10, but a
            // following "go" gives 10+2+1=13 and starts a new one.
            if (current.length() + word.length() + 1 > width) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                if (current.length() > 0) current.append(' ');
                current.append(word);
            }
        }
        // Flushes the last partial line, which the loop never adds itself.
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
