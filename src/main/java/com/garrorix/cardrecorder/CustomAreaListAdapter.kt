/*
 * Lists saved custom area configs inside an AlertDialog and lets the user select, edit or delete
 * one. The adapter reads the list and the selected id through shared Ref holders, so the dialog
 * code and the adapter see the same values, and a reloaded list replaces the old one in place.
 * Selection and deletion write through CustomAreaConfigManager, ask HomeActivity to refresh its
 * custom area display and rebind every row. Editing closes the dialog and opens
 * CustomAreaEditActivity through the host's launcher.
 */
package com.garrorix.cardrecorder

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garrorix.cardrecorder.manager.CustomAreaConfig
import com.garrorix.cardrecorder.manager.CustomAreaConfigManager

import kotlin.jvm.internal.Ref

// 顶层类：自定义区域配置列表适配器
class CustomAreaListAdapter(
    private val host: HomeActivity,
    private val configsRef: Ref.ObjectRef<MutableList<CustomAreaConfig>>,
    private val selectedIdRef: Ref.ObjectRef<String?>,
    private val dialog: AlertDialog,
    private val emptyView: TextView,
    private val recyclerView: RecyclerView,
    private val btnDisable: TextView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads configsRef.element on each call, so the count follows the list after a delete swaps in
     * a fresh copy.
     */
    override fun getItemCount() = configsRef.element.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = host.layoutInflater.inflate(R.layout.item_custom_area_config, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val config = configsRef.element[position]
        vh.tvTitle.text = config.name.ifEmpty { "未命名" }
        vh.tvPlayerCount.text = "${config.playerCount}人"
        // A row is drawn as selected only when its id equals the stored id; a null selection
        // leaves every row unchecked.
        val isSelected = config.id == selectedIdRef.element
        vh.ivCheck.setImageResource(
            if (isSelected) R.drawable.ic_check_filled else R.drawable.ic_check_empty
        )
        vh.itemView.setBackgroundResource(
            if (isSelected) R.drawable.bg_custom_area_item_selected else R.drawable.bg_custom_area_item
        )
        vh.itemView.setOnClickListener { v ->
            toggleSelection(selectedIdRef, config, host, this@CustomAreaListAdapter, v)
        }
        vh.btnEdit.setOnClickListener { v -> launchEditor(host, config, dialog, v) }
        vh.btnDelete.setOnClickListener {
            // Clears the selection first when the deleted config is the chosen one, so the stored
            // selection does not point at the removed id.
            if (selectedIdRef.element == config.id) {
                selectedIdRef.element = null
                CustomAreaConfigManager.setSelectedConfigId(null)
            }
            CustomAreaConfigManager.deleteConfig(config.id)
            CustomAreaConfigManager.deleteImage(host, config.id)
            // Reloads from the manager rather than removing one item, then toggles the empty text
            // and buttons before rebinding all rows.
            configsRef.element = CustomAreaConfigManager.loadConfigs().toMutableList()
            showCustomAreaListDialogUpdateEmptyState(configsRef, emptyView, recyclerView, btnDisable)
            host.refreshCustomAreaDisplay()
            notifyDataSetChanged()
        }
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvPlayerCount: TextView = view.findViewById(R.id.tvPlayerCount)
        val btnEdit: TextView = view.findViewById(R.id.btnEdit)
        val btnDelete: TextView = view.findViewById(R.id.btnDelete)
    }

    companion object {
        fun toggleSelection(
            selectedIdRef: Ref.ObjectRef<String?>,
            config: CustomAreaConfig,
            host: HomeActivity,
            adapter: CustomAreaListAdapter,
            view: View
        ) {
            // Clicking the selected row clears it: with stored id "a", clicking config "a" gives
            // null, while clicking "b" gives "b".
            selectedIdRef.element = if (selectedIdRef.element == config.id) null else config.id
            CustomAreaConfigManager.setSelectedConfigId(selectedIdRef.element)
            host.refreshCustomAreaDisplay()
            adapter.notifyDataSetChanged()
        }

        fun launchEditor(
            host: HomeActivity,
            config: CustomAreaConfig,
            dialog: AlertDialog,
            view: View
        ) {
            // Closes the list dialog before launching the editor; the config is passed only by its
            // id under EXTRA_CONFIG_ID.
            dialog.dismiss()
            val intent = Intent(host, CustomAreaEditActivity::class.java).apply {
                putExtra(CustomAreaEditActivity.EXTRA_CONFIG_ID, config.id)
            }
            host.customAreaEditLauncher.launch(intent)
        }
    }
}

/**
 * Shows the list when there are configs, otherwise the empty text; "disable" is offered only with
 * configs to choose from.
 */
fun showCustomAreaListDialogUpdateEmptyState(
    configsRef: Ref.ObjectRef<MutableList<CustomAreaConfig>>,
    emptyView: TextView,
    recyclerView: RecyclerView,
    btnDisable: TextView
) {
    val empty = configsRef.element.isEmpty()
    emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    btnDisable.visibility = if (empty) View.GONE else View.VISIBLE
}
