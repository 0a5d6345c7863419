/*
 * Search pane that keeps the full city list from bindDatas. bindQueryText refills results from it,
 * refreshes the list and toggles the empty label. bindQueryText uses the adapter and the views, so
 * it must not be called before onViewCreated.
 */
package com.belsara.racar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.belsara.racar.R
import com.belsara.racar.adapter.HotCityAdapter
import com.belsara.racar.model.CityListModel
import kotlinx.android.synthetic.main.fragment_city_search.*

/**
 * 城市搜索结果：bindDatas 给出全部城市，bindQueryText 按城市名筛选并列出匹配项，点选时回调城市 id 和名称。
 */
class CitySearchFragment : Fragment() {
    interface OnItemClickListener {
        fun onItemClick(id: String, name: String)
    }

    private var listener: OnItemClickListener? = null
    // bindDatas stores the caller's list object itself, so later changes to that list show up in
    // the next search.
    private var datas: MutableList<CityListModel.City> = mutableListOf()
    // The click handler indexes this list by row position, so the adapter's rows and results must
    // stay in the same order.
    private val results = mutableListOf<CityListModel.City>()
    private lateinit var adapter: HotCityAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_city_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        adapter = HotCityAdapter(requireContext(), results)
        // position is the row index in results; the id is sent as a string.
        adapter.setOnItemClickListener { _, _, position ->
            listener?.onItemClick(results[position].id.toString(), results[position].name)
        }
        recycler.adapter = adapter
    }

    fun bindDatas(datas: MutableList<CityListModel.City>) {
        this.datas = datas
    }

    fun bindQueryText(query: String) {
        // Example: "  Bei " becomes "Bei" and matches every name that contains it,
        // case-sensitively as String.contains does. A blank query leaves results empty.
        val key = query.trim()
        results.clear()
        if (key.isNotEmpty()) {
            results.addAll(datas.filter { it.name.contains(key) })
        }
        adapter.notifyDataSetChanged()
        // The empty label shows for a blank query as well as when nothing matches.
        textEmpty.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
