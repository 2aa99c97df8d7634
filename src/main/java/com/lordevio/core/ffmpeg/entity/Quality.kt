/*
 * Three quality levels, listed from lowest to highest.
 */
package com.lordevio.core.ffmpeg.entity

enum class Quality {
    LOW, MEDIUM, HIGH
}
