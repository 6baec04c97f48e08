/*
 * TaskConfig holds one task's settings read from a JSON object, with three optional nested parts:
 * speed pass, rank and task info. Each type has its own companion parser, and
 * TaskConfigParser.parse hands each nested JSON object to the matching parser. Missing or
 * unreadable keys fall back to the defaults passed to the opt calls rather than throwing.
 * isEnabled and isPrimary are worked out from state and priority each time they are read.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONArray
import org.json.JSONObject

/**
 * ============================================================================
 * 模块：TaskConfig
 * 功能：任务配置类，封装任务的配置信息
 *
 * 功能说明:
 * - 从 JSONObject 解析任务配置
 * - 包含优先级、超时、状态、限制值
 * - 包含极速通关、排名、任务子配置
 *
 * 主要接口:
 * - [TaskConfigParser.parse]: 从 JSONObject 解析任务配置
 * - [isEnabled]: 任务是否启用
 * - [isPrimary]: 是否为主任务
 * ============================================================================
 */
data class TaskConfig(
    /** 任务优先级，为 1 时表示主任务 */
    val priority: Int = 0,
    /** 超时时间 */
    val timeoutMillis: Long = 5000L,
    /** 任务状态，为 1 时表示启用 */
    val state: Int = 0,
    /** 限制值，JSON 中为 null 时为 null */
    val limit: Int? = null,
    /** 极速通关配置 */
    val speedPass: SpeedPassInfo? = null,
    /** 排名配置 */
    val rank: RankInfo? = null,
    /** 任务配置 */
    val task: TaskInfo? = null
) {
    
    /**
     * 极速通关配置
     */
    data class SpeedPassInfo(
        /** JSON 数组格式的字符串 */
        val speedPassTaskValue: String = "",
        /** 规则 */
        val rule: String = ""
    ) {
        /**
         * 将 speedPassTaskValue 解析为 JSONArray，解析失败时返回 null
         */
        fun toJsonArray(): JSONArray? {
            // Any exception from the JSONArray constructor, such as for text that is not a JSON
            // array, becomes null instead of reaching the caller.
            return try {
                JSONArray(speedPassTaskValue)
            } catch (e: Exception) {
                null
            }
        }
        
        /**
         * SpeedPassInfo 解析器
         */
        companion object SpeedPassInfoParser {
            /**
             * 从 JSONObject 解析为 SpeedPassInfo 对象
             */
            fun parse(json: JSONObject?): SpeedPassInfo? {
                // Null in gives null out, so callers can pass optJSONObject results straight in
                // when the key is absent or not an object.
                if (json == null) return null
                // Missing keys become empty strings, never null, so both fields are always
                // non-null.
                return SpeedPassInfo(
                    speedPassTaskValue = json.optString(StringDecoder.decode(""), ""),
                    rule = json.optString(StringDecoder.decode(""), "")
                )
            }
        }
    }
    
    /**
     * 排名配置
     */
    data class RankInfo(
        /** 排名，可为 null */
        val rank: Int? = null,
        /** 时间 */
        val time: Long = 0L
    ) {
        /**
         * RankInfo 解析器
         */
        companion object RankInfoParser {
            /**
             * 从 JSONObject 解析为 RankInfo 对象
             */
            fun parse(json: JSONObject?): RankInfo? {
                // Same null rule as the other parsers: an absent nested object leaves
                // TaskConfig.rank null.
                if (json == null) return null
                // isNull is true for a missing key and for JSON null, and both give a null rank; a
                // present value that cannot be read as an int gives -1, which keeps "unreadable"
                // apart from "absent".
                return RankInfo(
                    rank = if (json.isNull(StringDecoder.decode(""))) null else json.optInt(StringDecoder.decode(""), -1),
                    time = json.optLong(StringDecoder.decode(""), 0L)
                )
            }
        }
    }
    
    /**
     * 任务配置
     */
    data class TaskInfo(
        /** 任务 ID */
        val id: Long = -1,
        /** 任务值 */
        val taskValue: String = "",
        /** 时间 */
        val time: Long = 0L
    ) {
        /**
         * TaskInfo 解析器
         */
        companion object TaskInfoParser {
            /**
             * 从 JSONObject 解析为 TaskInfo 对象
             */
            fun parse(json: JSONObject?): TaskInfo? {
                // Null input yields a null TaskInfo rather than one filled with defaults.
                if (json == null) return null
                // An absent or non-numeric id gives -1, and an absent time gives 0, matching the
                // constructor defaults.
                return TaskInfo(
                    id = json.optLong(StringDecoder.decode(""), -1L),
                    taskValue = json.optString(StringDecoder.decode(""), ""),
                    time = json.optLong(StringDecoder.decode(""), 0L)
                )
            }
        }
    }
    
    /**
     * 任务是否启用
     */
    val isEnabled: Boolean get() = state == 1
    
    /**
     * 是否为主任务（优先级1）
     */
    val isPrimary: Boolean get() = priority == 1
    
    /**
     * TaskConfig 解析器
     */
    companion object TaskConfigParser {
        /**
         * 从 JSONObject 解析为 TaskConfig 对象
         */
        fun parse(json: JSONObject?): TaskConfig? {
            // A null object returns null, not a default TaskConfig.
            if (json == null) return null
            // limit follows the same null-versus-minus-one rule as rank. For example, state 1 and
            // priority 2 make isEnabled true and isPrimary false.
            return TaskConfig(
                priority = json.optInt(StringDecoder.decode(""), 0),
                timeoutMillis = json.optLong(StringDecoder.decode(""), 5000L),
                state = json.optInt(StringDecoder.decode(""), 0),
                limit = if (json.isNull(StringDecoder.decode(""))) null else json.optInt(StringDecoder.decode(""), -1),
                speedPass = SpeedPassInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
                rank = RankInfo.parse(json.optJSONObject(StringDecoder.decode(""))),
                task = TaskInfo.parse(json.optJSONObject(StringDecoder.decode("")))
            )
        }
    }
}
