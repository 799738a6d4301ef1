/*
 * A shared, stateless Throwable consumer whose accept method discards every error it receives.
 */
package app.presentation.controls;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer<Throwable> {

  public static final ErrorConsumer instance = new ErrorConsumer();

  @Override
  public final void accept(Throwable throwable) {
    // Errors are ignored.
  }
}
