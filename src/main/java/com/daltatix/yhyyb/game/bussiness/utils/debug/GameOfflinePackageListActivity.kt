/*
 * Lists the offline game packages recorded in the database, with a breakdown of each package's
 * folder on disk, and lets a long press delete one. Both refresh and the delete handler run on the
 * same coroutineScope. They read from the database and file system on
 * AppDispatchers.thirdDispatcher and then come back to the launch context to update the shared
 * adapter. Deleting always ends with another refresh, so the list is rebuilt from storage rather
 * than patched in place.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessListGameOfflinePackageBinding
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.OfflinePackage
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class GameOfflinePackageListActivity : AbstractActivity<WanGameBusinessListGameOfflinePackageBinding>() {

    /**
     * Both refresh and the confirm handler launch here. Each launch repeats AppDispatchers.scope
     * as its context.
     */
    private val coroutineScope = CoroutineScope(AppDispatchers.scope)
    /**
     * This adapter is shared with the long-click handler, which looks up the clicked package by
     * position in adapter.data.
     */
    private val adapter = OfflinePackageAdapter()

    fun refresh() {
        // setNewInstance replaces the whole list each time, so calling this repeatedly never
        // duplicates rows.
        coroutineScope.launch(AppDispatchers.scope) {
            val offlinePackageList = withContext(AppDispatchers.thirdDispatcher) {
                // Each database row becomes one OfflinePackage. Its FileInfo list covers only the
                // direct children of the package folder, and each child also carries a recursive
                // count of its own contents. For example, a folder holding index.js and an assets
                // directory with three files yields two entries.
                GameBusinessDatabase.getInstance().getGameOfflinePackageDao().getAll().map { entity ->
                    val fileInfoList = FileUtils.listFilesInDir(
                        PathUtils.join(
                            PathUtils.join(
                                PathUtils.join(
                                    PathUtils.getInternalAppFilesPath(),
                                    StringDecoder.decode("")
                                ),
                                entity.gameId
                            ), entity.zipFileName
                        )
                    ).map { file ->
                        OfflinePackage.FileInfo(
                            file.name,
                            file.isDirectory,
                            FileUtils.getLength(file),
                            FileUtils.listFilesInDir(file, true).size
                        )
                    }
                    OfflinePackage(
                        entity,
                        fileInfoList
                    )
                }
            }

            // This runs after withContext returns, back in the launch context rather than on
            // thirdDispatcher.
            adapter.setNewInstance(offlinePackageList.toMutableList())
        }
    }

    override fun initData() {
        refresh()
    }

    override fun initView() {
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = adapter
        adapter.setOnItemLongClickListener { _, _, position ->
            val bw = adapter.data[position] as? OfflinePackage ?: return@setOnItemLongClickListener false
            XPopup.Builder(this).asConfirm(
                StringDecoder.decode(""),
                StringDecoder.decode("") + bw.entity.gameId + StringDecoder.decode("") + bw.entity.gameId + StringDecoder.decode(
                    ""
                )
            ) {
                coroutineScope.launch(AppDispatchers.scope) {
                    withContext(AppDispatchers.thirdDispatcher) {
                        // The row is removed first and then the whole gameId folder. That folder
                        // sits one level above the zipFileName folder listed for this row.
                        GameBusinessDatabase.getInstance().getGameOfflinePackageDao().delete(
                            bw.entity
                        )
                        FileUtils.delete(
                            PathUtils.join(
                                PathUtils.join(
                                    PathUtils.getInternalAppFilesPath(), StringDecoder.decode("")
                                ), bw.entity.gameId
                            )
                        )
                    }
                    // This is called only after both deletions have finished inside withContext,
                    // so the reload sees the removed row.
                    refresh()
                }
            }.show()
            // Returning true consumes the long press once the dialog is shown.
            true
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): WanGameBusinessListGameOfflinePackageBinding {
        // Passing false for attachToRoot leaves attaching the view to the caller.
        return WanGameBusinessListGameOfflinePackageBinding.inflate(inflater, container, false)
    }
}
