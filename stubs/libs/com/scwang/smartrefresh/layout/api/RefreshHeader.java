// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, JCenter only): not served here (Central's 2.x
// uses the package com.scwang.smart.refresh.layout). Only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** Marks a View that SmartRefreshLayout shows above its content while pulling down. */
public interface RefreshHeader {
}
