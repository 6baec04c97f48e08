package com.daltatix.yhyyb.embedded_game.timing

/** A timed refresh: [id] goes with the alarm's broadcast, [requestCode] keys its PendingIntent. */
enum class OperationType(val id: Int, val requestCode: Int)
