/*
 * Client-side openers for the two server prompts. Each takes an already decoded request payload
 * and passes `execute` a task that hands the client a new confirm or consent screen built from
 * that payload, so the screen change runs on the client's own thread rather than the network
 * thread.
 */
package com.lanrafen.veritybrain.network;

import com.lanrafen.veritybrain.client.PrivacyConsentScreen;
import com.lanrafen.veritybrain.client.PrivilegedConfirmScreen;

import net.minecraft.client.Minecraft;

public final class BrainClientPackets {

    private BrainClientPackets() {
    }

    public static void openPrivilegedConfirm(PrivilegedConfirmRequestPayload msg) {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> mc.m_91152_(new PrivilegedConfirmScreen(msg)));
    }

    public static void openPrivacyConsent(PrivacyConsentRequestPayload msg) {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> mc.m_91152_(new PrivacyConsentScreen(msg)));
    }
}
