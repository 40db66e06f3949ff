/*
 * Nine choices: all corners, four sides and four single corners.
 */
package ir.talrolor.rooritm.global.util

enum class Corner {
    all, top, bottom, left, right, top_left, top_right, bottom_left, bottom_right
}
