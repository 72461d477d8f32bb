package co.seltenex.dreamalarm.alarm;

public final class R {
  private R() {}
}
