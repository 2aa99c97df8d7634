/*
 * Dagger factory that builds a CommandHandler by pulling a Context, a CommandExecutor and a
 * GlCommandExecutor from its three stored providers. It caches nothing: every get asks each
 * provider again and constructs a new handler, so any sharing comes only from a wrapper such as
 * the DoubleCheck the app component applies.
 */
package editor.video.motion.fast.slow.ffmpeg.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommandHandler_Factory implements Factory<CommandHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<CommandExecutor> executorProvider;

  private final Provider<GlCommandExecutor> glExecutorProvider;

  public CommandHandler_Factory(
      Provider<Context> contextProvider,
      Provider<CommandExecutor> executorProvider,
      Provider<GlCommandExecutor> glExecutorProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.glExecutorProvider = glExecutorProvider;
  }

  @Override
  public CommandHandler get() {
    return new CommandHandler(
        contextProvider.get(), executorProvider.get(), glExecutorProvider.get());
  }

  public static Factory<CommandHandler> create(
      Provider<Context> contextProvider,
      Provider<CommandExecutor> executorProvider,
      Provider<GlCommandExecutor> glExecutorProvider) {
    return new CommandHandler_Factory(contextProvider, executorProvider, glExecutorProvider);
  }
}
