// Stand-in for FlowLayoutManager (not served by any registry here): where the items of a row go.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT
}
