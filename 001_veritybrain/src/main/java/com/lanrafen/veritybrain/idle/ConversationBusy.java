package com.lanrafen.veritybrain.idle;

/**
 * Suppresses idle bantz while Verity is answering, speaking, or a player chatted recently.
 */
public final class ConversationBusy {

  private static final long PLAYER_CHAT_COOLDOWN_MS = 5 * 60 * 1000L;

  private static volatile int asksInFlight = 0;
  private static volatile long lastPlayerChatMs = 0L;
  private static volatile int ttsPlaybacks = 0;

  private ConversationBusy() {
  }

  public static synchronized void beginAsk() {
    asksInFlight++;
  }

  public static synchronized void endAsk() {
    // This guard keeps extra endAsk calls from pushing the count below zero.
    if (asksInFlight > 0) {
      asksInFlight--;
    }
  }

  public static void notePlayerChat() {
    lastPlayerChatMs = System.currentTimeMillis();
  }

  /**
   * Each true is matched by one false when its own playback window ends, so an earlier window
   * ending leaves a later playback busy.
   */
  public static synchronized void setTtsPlaying(boolean playing) {
    if (playing) {
      ttsPlaybacks++;
    } else if (ttsPlaybacks > 0) {
      ttsPlaybacks--;
    }
  }

  public static boolean isAskInFlight() {
    return asksInFlight > 0;
  }

  public static boolean isSpeechBusy() {
    return asksInFlight > 0 || ttsPlaybacks > 0;
  }

  /** True if idle bantz should be skipped right now (speech busy or player chat cooldown active). */
  public static boolean shouldSuppressIdle() {
    if (isSpeechBusy()) {
      return true;
    }
    long last = lastPlayerChatMs;
    // A zero timestamp means no player has chatted yet, so the cooldown only applies after
    // notePlayerChat has run. Once it has, idle stays suppressed for 300000 ms (five minutes)
    // after the latest chat.
    return last > 0 && (System.currentTimeMillis() - last) < PLAYER_CHAT_COOLDOWN_MS;
  }

  public static void resetForTests() {
    asksInFlight = 0;
    lastPlayerChatMs = 0L;
    ttsPlaybacks = 0;
  }
}
