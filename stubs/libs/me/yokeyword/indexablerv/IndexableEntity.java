// Stand-in for IndexableRecyclerView 1.3.0 (me.yokeyword:indexablerecyclerview, JCenter only, with TinyPinyin):
// not served here. Only the members the app calls.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
