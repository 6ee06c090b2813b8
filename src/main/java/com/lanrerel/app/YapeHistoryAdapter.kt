/*
 * Shows one flat list in a RecyclerView that mixes DayHeader entries with YapeItem entries, each
 * header followed by that day's items. getItemViewType picks the header or item layout from each
 * entry's runtime type, and onBindViewHolder fills the view and sets its click handlers. Clicking
 * a header gathers the YapeItem entries that follow it and passes them, with the header's date and
 * total, to onHeaderClick. Clicking an item opens a detail dialog, and its delete icon hands the
 * item to onDelete. updateList replaces the whole list at once.
 */
package com.lanrerel.app

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * displayItems is read in display order, and every entry that is not a DayHeader is bound as a
 * YapeItem. When onHeaderClick is null, header clicks do nothing.
 */
class YapeHistoryAdapter(
    private var displayItems: List<Any>,
    private val onDelete: (YapeItem) -> Unit,
    private val onHeaderClick: ((String, List<YapeItem>, Double) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * date is parsed as yyyy-MM-dd by formatPrettyDate; total is shown with two decimals and
     * passed unchanged to onHeaderClick.
     */
    data class DayHeader(val date: String, val total: Double)

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (displayItems[position] is DayHeader) TYPE_HEADER else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_weekly_group, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_yape_history, parent, false)
            return ItemViewHolder(view)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        if (holder is HeaderViewHolder) {
            val headerDate = displayItems[position] as DayHeader
            val prettyDate = formatPrettyDate(headerDate.date)
            
            holder.txtDate.text = prettyDate
            // String.format without a locale follows the device default, so the decimal separator
            // can be a comma.
            holder.txtTotal.text = "Total del Día: S/ ${String.format("%.2f", headerDate.total)}"
            
            holder.txtDate.setTextColor(Color.parseColor("#6A1B9A")) // Púrpura Yape
            holder.txtTotal.setTextColor(Color.parseColor("#2E7D32")) // Verde oscuro
            holder.itemView.setPadding(0, 16, 0, 0)
            
            holder.itemView.setOnClickListener {
                val dayItems = mutableListOf<YapeItem>()
                // The scan starts just after this header and stops at the first entry that is not
                // a YapeItem, meaning the next header or the end of the list; for [H1, A, B, H2,
                // C], clicking H1 collects A and B only.
                var currentPos = position + 1
                while (currentPos < displayItems.size && displayItems[currentPos] is YapeItem) {
                    dayItems.add(displayItems[currentPos] as YapeItem)
                    currentPos++
                }
                onHeaderClick?.invoke(headerDate.date, dayItems, headerDate.total)
            }
            
            holder.txtTotal.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_info_details, 0)

        } else if (holder is ItemViewHolder) {
            val item = displayItems[position] as YapeItem
            
            // isYape selects the card colour here and the content line limit below.
            if (item.isYape) {
                holder.itemCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.yape_purple_light))
                holder.txtTitle.text = "${item.time} | ${item.title}"
            } else {
                holder.itemCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.whatsapp_green_light))
                holder.txtTitle.text = "${item.time} | ${item.title}"
            }
            
            holder.txtTitle.setTextColor(Color.BLACK)
            holder.txtTitle.textSize = 14f
            holder.txtTitle.setTypeface(null, Typeface.BOLD)
            
            holder.txtContent.text = item.content
            holder.txtContent.setTextColor(Color.DKGRAY)
            holder.txtContent.textSize = 13f
            
            // Los mensajes de WhatsApp se limitan a 2 líneas para que se vea pulcro; los pagos a 15
            if (item.isYape) {
                holder.txtContent.maxLines = 15
            } else {
                holder.txtContent.maxLines = 2
            }

            // Trigger para abrir cuadro de detalles
            holder.itemView.setOnClickListener {
                // The dialog view is inflated without a parent because the AlertDialog supplies
                // its own container.
                val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_history_detail, null)
                val builder = AlertDialog.Builder(context).setView(dialogView)
                val dialog = builder.create()
                
                dialogView.findViewById<TextView>(R.id.txtDetailTitle).text = if (item.isYape) "Detalle de Pago" else "Detalle de Mensaje"
                
                // The amount line is added only when amount is above zero; otherwise the text ends
                // after the content and two newlines.
                val fullDetail = "Fecha: ${item.date}\n" +
                                 "Hora: ${item.time}\n" +
                                 "Emisor: ${item.title}\n\n" +
                                 "Contenido:\n${item.content.trim()}\n\n" +
                                 if (item.amount > 0) "Monto: S/ ${String.format("%.2f", item.amount)}" else ""
                
                dialogView.findViewById<TextView>(R.id.txtDetailMessage).text = fullDetail
                
                dialogView.findViewById<View>(R.id.btnDetailClose).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.show()
            }

            // The adapter does not drop the entry itself; the list changes only when the caller
            // passes a new one to updateList.
            holder.btnDelete.setOnClickListener {
                onDelete(item)
            }
        }
    }

    /**
     * Returns "Fecha Desconocida" for an empty string and the input unchanged if parsing or
     * formatting throws.
     */
    private fun formatPrettyDate(dateString: String): String {
        if (dateString.isEmpty()) return "Fecha Desconocida"
        return try {
            val parser = SimpleDateFormat("yyyy-MM-dd", Locale("es", "PE"))
            val date = parser.parse(dateString)
            
            val todayFormat = SimpleDateFormat("yyyy-MM-dd", Locale("es", "PE"))
            // Today is compared as a yyyy-MM-dd string, so "(Hoy)" is added only when dateString
            // matches that exact form, zero padding included.
            val today = todayFormat.format(Date())

            val formatter = SimpleDateFormat("EEEE, d 'de' MMMM", Locale("es", "PE"))
            var pretty = formatter.format(date!!)
            
            // Capitalizar la primera letra
            if (pretty.isNotEmpty()) {
                // The es-PE locale gives weekday names in lower case, so only the first character
                // is upper-cased and the rest is kept.
                pretty = pretty[0].toString().uppercase() + pretty.substring(1)
            }
            
            if (dateString == today) {
                "$pretty (Hoy)"
            } else {
                pretty
            }
        } catch (e: Exception) {
            dateString
        }
    }

    override fun getItemCount(): Int = displayItems.size

    fun updateList(newItems: List<Any>) {
        displayItems = newItems
        // notifyDataSetChanged rebinds every row, which also refreshes the positions captured by
        // the header click handlers.
        notifyDataSetChanged()
    }

    /**
     * Holds the views of the item_yape_history layout, looked up once per holder.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemCard: MaterialCardView = view.findViewById(R.id.itemCard)
        val txtTitle: TextView = view.findViewById(R.id.txtItemTitle)
        val txtContent: TextView = view.findViewById(R.id.txtItemContent)
        val btnDelete: ImageView = view.findViewById(R.id.btnDeleteHistoryItem)
    }

    /**
     * Holds the date and total views of the item_weekly_group layout used for day headers.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtDate: TextView = view.findViewById(R.id.txtDayName)
        val txtTotal: TextView = view.findViewById(R.id.txtDayTotal)
    }
}
