// Stand-in for the com.hjq.base library (AndroidProject base): written from this project's callers.
package com.hjq.base.action;

/** Window animations for BaseDialog (framework styles: no resources of its own). */
public interface AnimAction {

    /** 默认动画 */
    int ANIM_DEFAULT = -1;
    /** 没有动画 */
    int ANIM_EMPTY = 0;
    /** 缩放动画 */
    int ANIM_SCALE = android.R.style.Animation_Dialog;
    /** 底部弹出动画 */
    int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
}
