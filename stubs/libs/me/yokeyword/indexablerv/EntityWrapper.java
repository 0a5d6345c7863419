// Stand-in for IndexableRecyclerView 1.3.0 (me.yokeyword:indexablerecyclerview, JCenter only, with TinyPinyin):
// not served here. Only the members the app calls.
package me.yokeyword.indexablerv;

/** One row of an IndexableLayout: either an index title or an entity with its position in the list given. */
public class EntityWrapper<T> {
    final String indexTitle;
    final T data;
    final int originalPosition;
    final String pinyin;

    EntityWrapper(String indexTitle, T data, int originalPosition, String pinyin) {
        this.indexTitle = indexTitle;
        this.data = data;
        this.originalPosition = originalPosition;
        this.pinyin = pinyin;
    }
}
