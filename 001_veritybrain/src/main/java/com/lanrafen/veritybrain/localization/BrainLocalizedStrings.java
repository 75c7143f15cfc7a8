/*
 * Supplies the fixed text that players see and that is added to model prompts, in each of the five
 * BrainLocale languages. Every lookup switches on a locale, and the default branch supplies the
 * English text, which covers EN. The locale comes from the configured active language, and the
 * overloads that take a player ignore the player and use that same setting. Privacy dialogs are
 * built from a title, labels, notes and a reason picked by a request-type string. Error and
 * rate-limit messages splice values from the caller into the chosen sentence.
 */
package com.lanrafen.veritybrain.localization;

import com.lanrafen.veritybrain.config.AiProvider;
import com.lanrafen.veritybrain.config.BrainConfig;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/**
 * Built-in UI strings for the mod. Chat replies and mod chrome both use the configured
 * active locale.
 */
public final class BrainLocalizedStrings {

  private BrainLocalizedStrings() {
  }

  /**
   * Reads the setting from configuration on every call and nothing is cached in this class, so a
   * language change takes effect on the next lookup.
   */
  public static BrainLocale activeLocale() {
    return BrainConfig.activeLanguage();
  }

  /** Player speech (e.g. thinking line) follows the configured active locale. */
  public static BrainLocale localeFor(ServerPlayer player) {
    // The player argument is never consulted: every player gets the configured locale, whatever
    // language their own client uses.
    return activeLocale();
  }

  /**
   * The default branch serves EN, the one BrainLocale constant without a case. By the switch rules
   * it would also serve any constant added later without its own case.
   */
  public static String thinkingLine(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Dame un segundo, estoy pensando...";
      case PT -> "Me dá um segundo, estou pensando...";
      case DE -> "Gib mir eine Sekunde, ich denke nach...";
      case FR -> "Donne-moi une seconde, je réfléchis...";
      default -> "Give me one second, I'm thinking...";
    };
  }

  /**
   * Combines localeFor with the locale-based lookup, so it returns the same line for every player.
   */
  public static String thinkingLine(ServerPlayer player) {
    return thinkingLine(localeFor(player));
  }

  /**
   * The affirmative choice label, paired with deny for a two-way answer.
   */
  public static String approve(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Sí";
      case PT -> "Sim";
      case DE -> "Ja";
      case FR -> "Oui";
      default -> "Yes";
    };
  }

  /**
   * Spanish and English share the same word here, so the ES case and the default return equal
   * strings.
   */
  public static String deny(BrainLocale locale) {
    return switch (locale) {
      case ES -> "No";
      case PT -> "Não";
      case DE -> "Nein";
      case FR -> "Non";
      default -> "No";
    };
  }

  /**
   * Unlike the other labels here, this text carries its own angle-bracket speaker prefix before
   * the question.
   */
  public static String realNameConfirmBody(BrainLocale locale) {
    return switch (locale) {
      case ES -> "<Verity> ¿Estás seguro?";
      case PT -> "<Verity> Tem certeza?";
      case DE -> "<Verity> Bist du sicher?";
      case FR -> "<Verity> Es-tu sûr ?";
      default -> "<Verity> Are you sure?";
    };
  }

  /**
   * Heading text for the privacy request, with no trailing punctuation, unlike the labels below
   * it.
   */
  public static String privacyTitle(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Solicitud de privacidad de Verity";
      case PT -> "Pedido de privacidade do Verity";
      case DE -> "Verity-Datenschutzanfrage";
      case FR -> "Demande de confidentialité de Verity";
      default -> "Verity privacy request";
    };
  }

  /**
   * Ends with a colon (French puts a space before it), so that a value can follow it on display.
   */
  public static String hostnameLabel(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Nombre de host que se compartiría:";
      case PT -> "Nome do host que seria compartilhado:";
      case DE -> "Hostname, der geteilt würde:";
      case FR -> "Nom d'hôte qui serait partagé :";
      default -> "Hostname that would be shared:";
    };
  }

  /**
   * A fixed reassurance line. Unlike privacyReason, it does not depend on the request type.
   */
  public static String cameraNote(BrainLocale locale) {
    return switch (locale) {
      case ES -> "No se abrirá ninguna cámara. Solo Sí/No.";
      case PT -> "Nenhuma câmera será aberta. Apenas Sim/Não.";
      case DE -> "Es wird keine Kamera geöffnet. Nur Ja/Nein.";
      case FR -> "Aucune caméra ne sera ouverte. Oui/Non seulement.";
      default -> "No camera will be opened. Yes/No only.";
    };
  }

  /**
   * A short form of the limit on location detail, which locationReason also states in full.
   */
  public static String locationNote(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Solo ciudad/región/país — nunca una dirección exacta.";
      case PT -> "Apenas cidade/região/país — nunca um endereço exato.";
      case DE -> "Nur Stadt/Region/Land — niemals eine genaue Adresse.";
      case FR -> "Ville/région/pays seulement — jamais une adresse exacte.";
      default -> "Broad city/region/country only — never an exact address.";
    };
  }

  /**
   * Parenthesized placeholder text for a value that cannot be shown.
   */
  public static String unavailable(BrainLocale locale) {
    return switch (locale) {
      case ES -> "(no disponible)";
      case PT -> "(indisponível)";
      case DE -> "(nicht verfügbar)";
      case FR -> "(indisponible)";
      default -> "(unavailable)";
    };
  }

  /**
   * Picks the reason paragraph for a privacy request type string, in the given locale.
   */
  public static String privacyReason(BrainLocale locale, String type) {
    // A null type returns an empty string rather than throwing, so a caller can append the result
    // without checking it first.
    if (type == null) {
      return "";
    }
    // Uppercasing with Locale.ROOT makes the match ignore case and the JVM default locale. For
    // example, "camera_permission" reaches cameraReason.
    return switch (type.toUpperCase(Locale.ROOT)) {
      case "COMPUTER_NAME" -> computerNameReason(locale);
      case "CAMERA_PERMISSION" -> cameraReason(locale);
      case "LOCATION_QUESTION" -> locationReason(locale);
      case "REAL_NAME_CONFIRM" -> realNameReason(locale);
      // An unknown type also yields an empty string, the same result as null.
      default -> "";
    };
  }

  /**
   * This and the other three reason helpers are private and are reached only through
   * privacyReason. Each wording states what happens to the shared value after approval.
   */
  private static String computerNameReason(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Verity quiere saber el nombre de tu computadora (hostname). Si apruebas, se enviará a "
          + "Google Gemini solo para esta respuesta y no se guardará en la memoria.";
      case PT -> "Verity quer saber o nome do seu computador (hostname). Se você aprovar, será enviado ao "
          + "Google Gemini apenas para esta resposta e não será salvo na memória.";
      case DE -> "Verity möchte den Namen deines Computers (Hostname) wissen. Wenn du zustimmst, wird er nur "
          + "für diese Antwort an Google Gemini gesendet und nicht gespeichert.";
      case FR -> "Verity veut connaître le nom de ton ordinateur (nom d'hôte). Si tu acceptes, il sera envoyé "
          + "à Google Gemini uniquement pour cette réponse et ne sera pas mémorisé.";
      default -> "Verity wants to know your computer's name (hostname). If you approve, the value will be "
          + "sent to Google Gemini for this reply only and will not be saved to memory.";
    };
  }

  /**
   * The text makes clear that only a yes/no answer is recorded and that no device is touched.
   */
  private static String cameraReason(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Verity pregunta si permitirías teóricamente el acceso a la cámara. Esto NO abre tu cámara, "
          + "captura imágenes ni enumera dispositivos. Solo se registra sí/no.";
      case PT -> "Verity pergunta se você permitiria teoricamente acesso à câmera. Isso NÃO abre sua câmera, "
          + "captura imagens nem lista dispositivos. Apenas sim/não é registrado.";
      case DE -> "Verity fragt, ob du theoretisch Kamerazugriff erlauben würdest. Dies öffnet KEINE Kamera, "
          + "nimmt keine Bilder auf und listet keine Geräte. Es wird nur Ja/Nein gespeichert.";
      case FR -> "Verity demande si tu autoriserias théoriquement l'accès à la caméra. Cela n'ouvre PAS ta "
          + "caméra, ne capture pas d'images et ne liste pas d'appareils. Seul oui/non est enregistré.";
      default -> "Verity is asking whether you would theoretically allow camera access. This does NOT open "
          + "your camera, capture images, or list devices. Only yes/no is recorded.";
    };
  }

  /**
   * The longest reason text. It limits the question to broad location and says the answer is kept
   * out of long-term memory.
   */
  private static String locationReason(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Verity quiere permiso para preguntar dónde vives en sentido general (solo ciudad/región/país — "
          + "nunca una dirección exacta). Si apruebas, cualquier respuesta puede enviarse a Google Gemini para "
          + "esta respuesta y no se guardará en la memoria a largo plazo.";
      case PT -> "Verity quer permissão para perguntar onde você mora de forma geral (apenas cidade/região/país — "
          + "nunca um endereço exato). Se você aprovar, qualquer resposta pode ser enviada ao Google Gemini para "
          + "esta resposta e não será salva na memória de longo prazo.";
      case DE -> "Verity möchte fragen dürfen, wo du in groben Zügen wohnst (nur Stadt/Region/Land — "
          + "niemals eine genaue Adresse). Wenn du zustimmst, kann deine Antwort an Google Gemini für diese "
          + "Antwort gesendet werden und wird nicht im Langzeitgedächtnis gespeichert.";
      case FR -> "Verity veut la permission de demander où tu vis de façon générale (ville/région/pays seulement — "
          + "jamais une adresse exacte). Si tu acceptes, toute réponse peut être envoyée à Google Gemini pour cette "
          + "réponse et ne sera pas mémorisée à long terme.";
      default -> "Verity wants permission to ask where you live in a broad sense (city / region / country only — "
          + "never an exact address). If you approve, any answer you give may be sent to Google Gemini for this "
          + "reply and will not be saved to long-term memory.";
    };
  }

  /**
   * Reached by the REAL_NAME_CONFIRM type. Unlike the other reasons, it asks for confirmation
   * rather than describing data sharing.
   */
  private static String realNameReason(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Verity pregunta si estás seguro de que quieres oír el nombre de tu dispositivo.";
      case PT -> "Verity pergunta se você tem certeza de que quer ouvir o nome do seu dispositivo.";
      case DE -> "Verity fragt, ob du sicher bist, dass du den Gerätenamen hören möchtest.";
      case FR -> "Verity demande si tu es sûr de vouloir entendre le nom de ton appareil.";
      default -> "Verity is asking if you are sure you want to hear your computer device name.";
    };
  }

  /**
   * A suffix to append to a prompt. The non-English cases start with two newlines to set it apart
   * from the text before it. EN returns an empty string, so English prompts are left unchanged.
   */
  public static String languagePromptHint(BrainLocale locale) {
    return switch (locale) {
      case ES -> "\n\nResponde en español.";
      case PT -> "\n\nResponda em português.";
      case DE -> "\n\nAntworte auf Deutsch.";
      case FR -> "\n\nRéponds en français.";
      default -> "";
    };
  }

  /**
   * visionOnly chooses the wording for screenshot/vision turns over the general missing-key
   * message. Both branches switch on the locale the same way.
   */
  public static String missingGeminiKey(BrainLocale locale, boolean visionOnly) {
    if (visionOnly) {
      return switch (locale) {
        case ES -> "Smiley's Better Brain necesita una clave API de Gemini para capturas/visión.";
        case PT -> "Smiley's Better Brain precisa de uma chave API do Gemini para capturas/visão.";
        case DE -> "Smiley's Better Brain benötigt einen Gemini-API-Schlüssel für Screenshots/Vision.";
        case FR -> "Smiley's Better Brain a besoin d'une clé API Gemini pour les captures/vision.";
        default -> "Smiley's Better Brain needs a Gemini API key for screenshot/vision turns.";
      };
    }
    return switch (locale) {
      case ES -> "Smiley's Better Brain necesita una clave API de Gemini.";
      case PT -> "Smiley's Better Brain precisa de uma chave API do Gemini.";
      case DE -> "Smiley's Better Brain benötigt einen Gemini-API-Schlüssel.";
      case FR -> "Smiley's Better Brain a besoin d'une clé API Gemini.";
      default -> "Smiley's Better Brain needs a Gemini API key.";
    };
  }

  /**
   * Unlike the Gemini messages, this one names the settings tab where the key belongs.
   */
  public static String missingGroqKey(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Smiley's Better Brain está configurado para Groq pero no hay clave API de Groq (pestaña Experimental).";
      case PT -> "Smiley's Better Brain está configurado para Groq, mas não há chave API do Groq (aba Experimental).";
      case DE -> "Smiley's Better Brain ist auf Groq eingestellt, aber kein Groq-API-Schlüssel ist konfiguriert (Experimental).";
      case FR -> "Smiley's Better Brain est réglé sur Groq mais aucune clé API Groq n'est configurée (Experimental).";
      default -> "Smiley's Better Brain is set to Groq but no Groq API key is configured (Experimental tab).";
    };
  }

  /**
   * seconds is concatenated as given, with no rounding or unit choice. For example, EN with 30
   * gives "Whoa, slow down a moment — try me again in about 30 seconds."
   */
  public static String slowDown(BrainLocale locale, long seconds) {
    return switch (locale) {
      case ES -> "Whoa, más despacio — inténtalo de nuevo en unos " + seconds + " segundos.";
      case PT -> "Opa, devagar — tente de novo em cerca de " + seconds + " segundos.";
      case DE -> "Whoa, langsam — versuch es in etwa " + seconds + " Sekunden erneut.";
      case FR -> "Whoa, doucement — réessaie dans environ " + seconds + " secondes.";
      default -> "Whoa, slow down a moment — try me again in about " + seconds + " seconds.";
    };
  }

  /**
   * Written in the first person, unlike missingGeminiKey, which refers to the mod by name.
   */
  public static String invalidGeminiKey(BrainLocale locale) {
    return switch (locale) {
      case ES -> "Oye — mi clave API de Gemini parece incorrecta o falta. Revísala o vuelve a pegarla en la configuración de Smiley's Better Brain.";
      case PT -> "Ei — minha chave API do Gemini parece errada ou ausente. Verifique ou cole novamente nas configurações do Smiley's Better Brain.";
      case DE -> "Hey — mein Gemini-API-Schlüssel scheint falsch oder fehlend zu sein. Prüfe ihn oder füge ihn in den Smiley's Better Brain-Einstellungen erneut ein.";
      case FR -> "Hé — ma clé API Gemini semble incorrecte ou manquante. Vérifie ou recolle-la dans les paramètres de Smiley's Better Brain.";
      default -> "Hey — my Gemini API key looks wrong or missing. Check or re-paste it in Smiley's Better Brain settings.";
    };
  }

  /**
   * provider must not be null, since every branch calls displayName() on it. For example, EN with
   * message "timeout" gives "Error contacting ", then the provider's display name, then ":
   * timeout".
   */
  public static String providerError(BrainLocale locale, AiProvider provider, String message) {
    // A null message becomes empty, so the text ends after the colon instead of showing "null".
    String detail = message == null ? "" : message;
    return switch (locale) {
      case ES -> "Error al contactar " + provider.displayName() + ": " + detail;
      case PT -> "Erro ao contatar " + provider.displayName() + ": " + detail;
      case DE -> "Fehler beim Kontaktieren von " + provider.displayName() + ": " + detail;
      // French puts a space before the colon, matching the other French strings in this class.
      case FR -> "Erreur en contactant " + provider.displayName() + " : " + detail;
      default -> "Error contacting " + provider.displayName() + ": " + detail;
    };
  }
}
