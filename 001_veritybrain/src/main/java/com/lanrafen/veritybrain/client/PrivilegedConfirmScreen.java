/*
 * Asks the player to approve or deny a batch of privileged actions, listing the request's
 * summaries. The answer goes back as one PrivilegedConfirmResponsePayload with the request id and
 * the choice, after which m_7379_ is called. Unlike the privacy screen, its texts are fixed
 * English strings.
 */
package com.lanrafen.veritybrain.client;

import com.lanrafen.veritybrain.network.BrainNetwork;
import com.lanrafen.veritybrain.network.PrivilegedConfirmRequestPayload;
import com.lanrafen.veritybrain.network.PrivilegedConfirmResponsePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PrivilegedConfirmScreen extends Screen {
    private final PrivilegedConfirmRequestPayload request;

    public PrivilegedConfirmScreen(PrivilegedConfirmRequestPayload request) {
        super(Component.m_237113_("Approve Verity admin actions"));
        this.request = request;
    }

    @Override
    protected void m_7856_() {
        // Two 100-wide buttons sit on one row 40 below half of f_96544_, at -110 and +10 from half
        // of f_96543_.
        int buttonY = this.f_96544_ / 2 + 40;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Approve"), b -> respond(true))
            .m_252987_(this.f_96543_ / 2 - 110, buttonY, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Deny"), b -> respond(false))
            .m_252987_(this.f_96543_ / 2 + 10, buttonY, 100, 20).m_253136_());
    }

    private void respond(boolean approved) {
        BrainNetwork.CHANNEL.sendToServer(new PrivilegedConfirmResponsePayload(request.requestId(), approved));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 30, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_,
            Component.m_237113_("Verity wants to run privileged actions. Confirm?"),
            this.f_96543_ / 2, 50, 0xAAAAAA);
        int y = 70;
        // Summaries are drawn 12 apart from y=70 and stop once y passes half of f_96544_ plus 20;
        // with f_96544_ at 240, lines land at 70 through 130, so six are shown and any more are
        // dropped.
        for (String summary : request.summaries()) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_("\u2022 " + summary), this.f_96543_ / 2, y, 0xFFDD88);
            y += 12;
            if (y > this.f_96544_ / 2 + 20) {
                break;
            }
        }
        // The expiry text shows the request's timeoutSeconds as sent; this screen does not count
        // it down.
        graphics.m_280653_(this.f_96547_,
            Component.m_237113_("Expires in ~" + request.timeoutSeconds() + "s"),
            this.f_96543_ / 2, this.f_96544_ / 2 + 24, 0x888888);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
