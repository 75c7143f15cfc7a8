/*
 * Warns the player in chat, at most once per 30 seconds, that an API request failed, in Russian
 * when the client value starts with "ru_". The synchronized method guards the shared timestamp in
 * last.
 */
package local.verity.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Показывает пользователю, что API-запрос не прошел, но не спамит чат. */
public final class ProviderNotice {
    private static long last;

    public static synchronized void failed() {
        long now = System.currentTimeMillis();
        // last starts at 0, so the first call passes. Calls inside the window are dropped, not
        // queued, and the timestamp moves even if f_91074_ later turns out null.
        if (now - last < 30_000) return;
        last = now;

        Minecraft.m_91087_().execute(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            boolean russian = mc.m_91102_().m_264236_().startsWith("ru_");
            mc.f_91074_.m_5661_(Component.m_237113_(russian
                    ? "[Verity] API недоступен. Проверь ключи, бесплатные лимиты и подключение/VPN в настройках ИИ."
                    : "[Verity] API unavailable. Check your keys, free quotas and network/VPN in AI settings.")
                    .m_130940_(ChatFormatting.YELLOW), false);
        });
    }
}
