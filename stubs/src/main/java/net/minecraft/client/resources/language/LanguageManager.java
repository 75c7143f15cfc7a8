// Stand-in for Minecraft's LanguageManager: the game language the player picked ("en_us", "ru_ru").
package net.minecraft.client.resources.language;

import java.util.Locale;

public class LanguageManager {
    private volatile String selected = "en_us";

    /** getSelected */
    public String m_264236_() {
        return selected;
    }

    // host: picks the game language, as the language screen does.
    public void setSelected(String code) {
        this.selected = code.toLowerCase(Locale.ROOT);
    }
}
