package com.talratra.guang.adsource.mediatomsource

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

// 定义 BaseDao 抽象类，用于 Room 数据库的基础操作
open abstract class BaseDao<T> {

    /**
     * 插入操作
     * 使用 OnConflictStrategy.REPLACE 表示当插入的数据与已有数据冲突时，替换已有数据
     * 该注解简化了数据库的插入操作
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(bean: T): Long

    /**
     * 更新操作
     * vararg 表示可以传入多个要更新的记录
     * 该注解用于简化数据库的更新操作
     */
    @Update
    abstract fun update(vararg bean: T): Int
}
