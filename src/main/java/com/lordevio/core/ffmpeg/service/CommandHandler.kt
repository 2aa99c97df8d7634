/*
 * Drives a StackCommand, an ordered set of GL filter steps and ffmpeg commands built for one id,
 * and reports progress, success or error through CommandReceiver broadcasts. As a singleton, it
 * holds at most one stack in stackCommand, and starting a stack with another id first kills the
 * running work and clears the working directories. A stack with a glCommand runs that GL step and
 * then its ffmpeg commands. A stack with glCommandsMulti runs one ffmpeg command, then each GL
 * command in turn, then the remaining ffmpeg commands. Each ffmpeg success deletes that command's
 * intermediate input.
 */
package com.lordevio.core.ffmpeg.service

import android.content.Context

import com.crashlytics.android.Crashlytics

import com.lordevio.ui.App
import com.lordevio.core.ffmpeg.deleteFile
import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.Dev
import com.lordevio.core.ffmpeg.CommandFabric
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ProcessingError as ErrorType
import com.lordevio.core.ffmpeg.entity.GlCommand
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.core.ffmpeg.service.broadcast.CommandReceiver as CommandBroadcastReceiver
import com.lordevio.ui.router.Project

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CommandHandler @Inject constructor(
        private val context: Context,
        private val executor: CommandExecutor,
        private val glExecutor: GlCommandExecutor
) {
    /**
     * The stack being run, or null when idle; executeCommand compares its id to drop a repeated
     * start, and the success and error paths reset it.
     */
    private var stackCommand: StackCommand? = null

    fun executeCommand(id: Long, editingData: Project) {
        Dev.e("CommandHandler, id: $id, ${stackCommand?.id}")
        // A repeated start for the stack already held is ignored, so the work in progress is not
        // killed and begun again.
        if (stackCommand?.id == id) {
            return
        }
        stop()
        cleanFiles()
        stackCommand = CommandFabric.createCommand(id, editingData)
        if (stackCommand?.glCommand == null) {
            startFFmpegExecute(id, editingData)
        } else {
            startGlExecute(id, editingData)
        }
    }

    /**
     * One ready command, run as a stack of its own (what CommandIntentService.sendCommand sends).
     */
    fun executeSingle(command: Command) {
        stop()
        // The anonymous builder's build returns the given command unchanged, so the stack runs
        // exactly this command; unlike executeCommand, no files are cleared first and the id is
        // not checked.
        val stack = StackCommand(command.id, listOf(object : CommandBuilder() {
            override val finishTime = command.finishTime
            override val cmd = command.cmd
            override val type = command.type
            override fun build() = command
        }))
        stackCommand = stack
        execute(Project(), stack, command)
    }

    /**
     * The screen left: the running work is killed and a later start with the same id runs again.
     */
    fun cancel() {
        stop()
        stackCommand = null
        cleanFiles()
    }

    private fun startGlExecute(id: Long, commandData: Project) {
        val stack = stackCommand
        val glCommand = stack?.glCommand
        glExecutor.execute(glCommand, object : GlCommandExecutor.GlCommandExecutorListener {
            override fun onProgress(progress: Int) {
                // The GL pass is always reported as step 1 of stack.count.
                CommandBroadcastReceiver.broadcastProgress(context, id, progress, 1, stack!!.count)
            }

            override fun onCompleted() {
                // buildFirst runs once the GL step completes and before the first ffmpeg command
                // is chosen; glCommand.output is passed along so that, if no ffmpeg command
                // follows, that file is broadcast as the result.
                stackCommand?.buildFirst()
                startFFmpegExecute(id, commandData, glCommand?.output)
            }

            override fun onFailed(e: Exception) {
                stackCommand = null
                cleanFiles()
                App.ratePreferences.postponeOneDay()
                App.pushManager.cleanStart()
                Crashlytics.logException(e)
                CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.code)
            }
        })
    }

    /**
     * Runs the GL commands one after another by recursion: each completion removes the head of the
     * list and starts the next, so the list is used up in place; an empty list starts nothing and
     * broadcasts nothing.
     */
    private fun startMultiGlExecute(id: Long, commandData: Project,  list: MutableList<GlCommand>) {
        if (list.isEmpty()) {
            return
        }
        val glCommand = list[0]
        glExecutor.execute(glCommand, object : GlCommandExecutor.GlCommandExecutorListener {
            override fun onProgress(progress: Int) {
                CommandBroadcastReceiver.broadcastProgress(context, id, progress, 1, stackCommand!!.count)
            }

            override fun onCompleted() {
                list.removeAt(0)
                if (list.isEmpty()) {
                    // Clearing glCommandsMulti makes the following commands run in the normal path
                    // instead of with beforeGl.
                    stackCommand?.glCommandsMulti = null
                    startFFmpegExecute(id, commandData, next = true)
                } else {
                    startMultiGlExecute(id, commandData, list)
                }
            }

            override fun onFailed(e: Exception) {
                stackCommand = null
                cleanFiles()
                App.ratePreferences.postponeOneDay()
                App.pushManager.cleanStart()
                Crashlytics.logException(e)
                CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.code)
            }

        })
    }

    private fun startFFmpegExecute(id: Long, commandData: Project, outputGl: String? = null, next: Boolean = false) {
        val stack = stackCommand
        // next is true only when the multi-GL chain returns here, and it selects stack.next()
        // instead of the first command.
        val command = if (!next) stack?.commands?.firstOrNull() else stackCommand?.next()

        if (stack == null) {
            CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.code)
        }

        if (command != null) {
            // While glCommandsMulti is still set, the command runs with beforeGl, so its success
            // starts the GL chain instead of the next ffmpeg command.
            if (stack != null && stack.glCommandsMulti == null) {
                execute(commandData, stack, command)
            } else {
                execute(commandData, stack!!, command, true)
            }
        } else if (outputGl != null) {
            cleanAfterSuccessStack()
            CommandBroadcastReceiver.broadcastSuccess(context, id, outputGl)
        } else {
            CommandBroadcastReceiver.broadcastError(context, id, ErrorType.UNKNOWN.code)
        }
    }

    /**
     * Runs one ffmpeg command of the stack and, on success, hands over to the GL chain, broadcasts
     * the stack's result, or runs stack.next() recursively; the callbacks use the stack passed in,
     * not stackCommand.
     */
    private fun execute(data: Project, stack: StackCommand, command: Command, beforeGl: Boolean = false) {
        // A command with an empty argument list is treated as failed before ffmpeg is called.
        if (command.cmd.isEmpty()) {
            CommandBroadcastReceiver.broadcastError(context, stack.id, ErrorType.UNKNOWN.code)
            cleanAfterError(data, command)
            return
        }
        executor.execute(command, object : CommandExecutor.CommandExecutorListener {
            override fun onStart(command: Command) {
                stack.onStart(command)
            }

            override fun onProgress(command: Command, progress: Int) {
                stack.onProgress(command, progress)
                // pr[1] is sent as the progress and pr[0] plus glCorrector() goes in the slot
                // where the GL steps pass 1; a null result sends nothing.
                val pr = stack.progress(command)
                if (pr != null) {
                    CommandBroadcastReceiver.broadcastProgress(context, stack.id, pr[1], pr[0] + stack.glCorrector(), stack.count)
                }
            }

            override fun onError(command: Command, throwable: Throwable, errorType: ErrorType) {
                stack.onError(command)
                cleanAfterError(data, command)
                App.ratePreferences.postponeOneDay()
                App.pushManager.cleanStart()
                Crashlytics.logException(throwable)
                CommandBroadcastReceiver.broadcastError(context, stack.id, errorType.code)
            }

            override fun onSuccess(command: Command) {
                stack.onSuccess(command)
                cleanAfterSuccessCommand(data, command)
                if (beforeGl) {
                    // this command prepares the input of the pending GL commands
                    startMultiGlExecute(stack.id, data, stack.glCommandsMulti!!)
                } else {
                    if (stack.isSuccess) {
                        cleanAfterSuccessStack()
                        CommandBroadcastReceiver.broadcastSuccess(context, stack.id, command.output)
                    } else {
                        val newCommand = stack.next()
                        // If next() returns null while the stack is not yet a success, nothing
                        // more is run or broadcast.
                        if (newCommand != null) {
                            execute(data, stack, newCommand)
                        }
                    }
                }
            }
        })
    }

    /**
     * Editing and Public lose only their empty files, while the other working directories are
     * emptied; Text is not touched here and is cleared by cleanOnlyAfterFiles when a stack ends.
     */
    private fun cleanFiles() {
        Directory.Editing.cleanEmptyFiles()
        Directory.Split.deleteFilesInside()
        Directory.Reverse.deleteFilesInside()
        Directory.GlFiltered.deleteFilesInside()
        Directory.GlSplit.deleteFilesInside()
        Directory.Resources.deleteFilesInside()
        Directory.Public.cleanEmptyFiles()
    }

    private fun cleanOnlyAfterFiles() {
        Directory.Text.deleteFilesInside()
    }

    private fun stop() {
        executor.kill()
        glExecutor.kill()
    }

    private fun cleanAfterSuccessCommand(commandData: Project, command: Command) {
        cleanInput(commandData, command)
        // ConcatSegment is the one type whose success also empties Reverse.
        if (command.type == Command.Type.ConcatSegment) {
            Directory.Reverse.deleteFilesInside()
        }
    }

    private fun cleanAfterSuccessStack() {
        cleanFiles()
        cleanOnlyAfterFiles()
        stackCommand = null
    }

    private fun cleanAfterError(commandData: Project, command: Command) {
        cleanInput(commandData, command)
        stackCommand = null
        cleanFiles()
        cleanOnlyAfterFiles()
        // Unlike a success, an error removes every file in Editing and the command's possibly
        // partial output.
        Directory.Editing.deleteFilesInside()
        command.output?.let {
            File(it).deleteFile()
        }
    }

    private fun cleanInput(commandData: Project, command: Command) {
        // the original source video is never deleted
        val isOriginal = commandData.resolveUri()?.path == command.input
        if (command.input != null && !isOriginal) {
            Directory.Editing.deleteIfInDirectory(command.input)
        }
    }

}
