/*
 * Adapter for the indexable city list. IndexableAdapter groups CityListModel.City entries by
 * letter and asks for one title row per group and one content row per city. Both kinds of row are
 * a single TextView.
 */
package com.belsara.racar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belsara.racar.R
import com.belsara.racar.model.CityListModel
import me.yokeyword.indexablerv.IndexableAdapter

/**
 * City list grouped by index letter: a title row per letter, a content row per city name.
 */
class CitySelectAdapter(var context: Context) : IndexableAdapter<CityListModel.City>() {

    /**
     * One holder type serves both row kinds because each layout's root is the TextView itself; the
     * cast fails if a layout root becomes another view.
     */
    class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TextHolder(LayoutInflater.from(context).inflate(R.layout.item_city_title, parent, false) as TextView)

    override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TextHolder(LayoutInflater.from(context).inflate(R.layout.item_city_content, parent, false) as TextView)

    /**
     * indexTitle is the group letter the library passes for this header row.
     */
    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
        (holder as TextHolder).text.text = indexTitle
    }

    /**
     * A content row shows only the city name.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: CityListModel.City) {
        (holder as TextHolder).text.text = entity.name
    }
}
