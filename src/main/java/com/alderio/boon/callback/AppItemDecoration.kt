/*
 * Draws a horizontal scroll indicator over a RecyclerView, centred 3dp above its bottom edge. A
 * pale 30dp track is drawn first, then a blue 10dp thumb whose position follows the horizontal
 * scroll offset. When the content cannot scroll sideways, the whole track is painted blue instead.
 */
package com.alderio.boon.callback

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class AppItemDecoration : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val moveHeight = SizeUtils.dp2px(3f)
        val lineHeight = SizeUtils.dp2px(30f)
        val rectHeight = SizeUtils.dp2px(10f)
        val bottomOffset = SizeUtils.dp2px(0f)
        // Centres the track: at 3x density, width 1080px and a 90px track give x = 540 - 45 = 495.
        val x = parent.width / 2 - lineHeight / 2
        val y = parent.height - bottomOffset - moveHeight
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#FFEAF1FE")
        // Round caps extend each line by half the 3dp stroke at both ends.
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = moveHeight.toFloat()
        c.drawLine(x.toFloat(), y.toFloat(), (x + lineHeight).toFloat(), y.toFloat(), paint)
        val scrollExtent = parent.computeHorizontalScrollExtent() //可见宽度
        val scrollRange = parent.computeHorizontalScrollRange()  //总宽度
        val scrollOffset = parent.computeHorizontalScrollOffset() //偏移量
        // Scrollable distance; zero or less means all content fits and no thumb position applies.
        val space = (scrollRange - scrollExtent).toFloat()
        if (space > 0) {
            // scrollOffset / space runs from 0 to 1, so the thumb moves 0 to 20dp. Halfway scrolled
            // gives 10dp.
            val move = (lineHeight - rectHeight) * (scrollOffset / space)
            paint.color = Color.parseColor("#FF327BF9")
            c.drawLine(x + move, y.toFloat(), x + rectHeight + move, y.toFloat(), paint)
        } else {
            // Nothing to scroll, so the full track is shown in the thumb colour.
            paint.color = Color.parseColor("#FF327BF9")
            c.drawLine(x.toFloat(), y.toFloat(), (x + lineHeight).toFloat(), y.toFloat(), paint)
        }
    }

}
