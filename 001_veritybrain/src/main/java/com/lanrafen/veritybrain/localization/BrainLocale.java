/*
 * Maps a language code to one of five locales, each with an English display name; a null, blank or
 * unmatched code falls back to EN.
 */
package com.lanrafen.veritybrain.localization;

import java.util.Locale;

public enum BrainLocale {
  EN("English"),
  ES("Spanish"),
  PT("Portuguese"),
  DE("German"),
  FR("French");

  private final String displayName;

  BrainLocale(String displayName) {
    this.displayName = displayName;
  }

  public String displayName() {
    return displayName;
  }

  public static BrainLocale fromLanguageCode(String code) {
    if (code == null || code.isBlank()) {
      return EN;
    }
    // Only the leading letters are checked, so "pt-BR" becomes "pt_br" and still maps to PT.
    String normalized = code.toLowerCase(Locale.ROOT).replace('-', '_');
    if (normalized.startsWith("es")) {
      return ES;
    }
    if (normalized.startsWith("pt")) {
      return PT;
    }
    if (normalized.startsWith("de")) {
      return DE;
    }
    if (normalized.startsWith("fr")) {
      return FR;
    }
    return EN;
  }
}
