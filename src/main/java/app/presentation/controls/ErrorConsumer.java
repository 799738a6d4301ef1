package app.presentation.controls;

public final class ErrorConsumer implements e.a.h.c_2 {

  /**
   * A single shared instance is enough because accepting an error has no effect and keeps no
   * state.
   */
  public static final ErrorConsumer instance = new ErrorConsumer();

  @Override
  public final void accept(Object throwable) {
    // Errors are ignored.
  }
}
