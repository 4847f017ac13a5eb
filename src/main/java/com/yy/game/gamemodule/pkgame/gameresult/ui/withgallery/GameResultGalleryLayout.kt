/*
 * Shows another player's card: nickname, age with a gender icon, a swipeable gallery of their
 * avatar followed by album pictures, and a say-hello button with an animated hand. All three
 * constructors do the same setup: inflate the layout, size the pager from the screen width, hook
 * the page listener, attach the shared adapter, and start loading the animation. Callers then use
 * bindUserInfo to fill the card, which replaces the adapter's list through updateGallery.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.opensource.svgaplayer.hago.SVGAVideoEntity
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.extensions.dp2Px
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.base.memoryrecycle.views.YYConstraintLayout
import com.yy.base.utils.DateUtils
import com.yy.base.utils.FontUtils
import com.yy.base.utils.ResolutionUtils
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.ui.svga.ISvgaLoadCallback
import com.yy.game.GameResources
import com.yy.game.R
import com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery.adapter.GalleryAdapter
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import kotlinx.android.synthetic.main.game_result_gallery_layout.view.*

class GameResultGalleryLayout : YYConstraintLayout {

    // One adapter per layout; the page listener reads its count and updateGallery replaces its
    // data, so both work on the same list.
    private val adapter = GalleryAdapter()

    // Inflating into this must happen first, because the synthetic view properties such as
    // mVpGallery look up children of this layout.
    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.game_result_gallery_layout, this)
        if (!isInEditMode) {
            FontUtils.setFontType(mTvAge, FontUtils.getTypeFace(FontUtils.FontType.HagoNumber))
            FontUtils.setFontType(mTvSayHelloTitle, FontUtils.getTypeFace(FontUtils.FontType.HagoTitle))

            // Pager width is 290/360 of the screen width, and height keeps a 29:27 ratio; on a
            // 1080 px screen, 1080*290/360 = 870 and 870*27/29 = 810, with integer division
            // truncating.
            val width =  (ResolutionUtils.getScreenWidth() * 290 / 360)
            val height = width * 27 / 29

            mVpGallery.layoutParams.width = width
            mVpGallery.layoutParams.height = height
        }

        mVpGallery.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position is zero-based, so the label shows a 1-based index over the page count; for
            // example, the second of five pages reads 2/5. Every selection also reports a slide
            // event.
            override fun onPageSelected(position: Int) {
                mTvGalleryIndex.setText("${position + 1}/${adapter.count}")
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("60128938").put("function_id","avatar_slide"))
            }
        })

        mVpGallery.setAdapter(adapter)

        // Failure is ignored, which leaves the hand without animation; on success the loaded
        // entity is set and played at once.
        DyResLoader.loadSvga(mSvgaSayHelloHand, GameResources.game_result_icon_palm, object : ISvgaLoadCallback {
            override fun onFailed(e: Exception?) {
            }

            override fun onFinished(svgaVideoEntity: SVGAVideoEntity?) {
                mSvgaSayHelloHand.setVideoItem(svgaVideoEntity)
                mSvgaSayHelloHand.startAnimation()
            }
        })

    }

    // Same setup as the one-argument constructor; this is the form called when inflating from XML
    // with attributes.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.game_result_gallery_layout, this)
        if (!isInEditMode) {
            FontUtils.setFontType(mTvAge, FontUtils.getTypeFace(FontUtils.FontType.HagoNumber))
            FontUtils.setFontType(mTvSayHelloTitle, FontUtils.getTypeFace(FontUtils.FontType.HagoTitle))

            val width =  (ResolutionUtils.getScreenWidth() * 290 / 360)
            val height = width * 27 / 29

            mVpGallery.layoutParams.width = width
            mVpGallery.layoutParams.height = height
        }

        mVpGallery.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mTvGalleryIndex.setText("${position + 1}/${adapter.count}")
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("60128938").put("function_id","avatar_slide"))
            }
        })

        mVpGallery.setAdapter(adapter)
        DyResLoader.loadSvga(mSvgaSayHelloHand, GameResources.game_result_icon_palm, object : ISvgaLoadCallback {
            override fun onFailed(e: Exception?) {
            }

            override fun onFinished(svgaVideoEntity: SVGAVideoEntity?) {
                mSvgaSayHelloHand.setVideoItem(svgaVideoEntity)
                mSvgaSayHelloHand.startAnimation()
            }
        })
    }

    // Same setup again, with a default style attribute passed to the superclass.
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(getContext(), R.layout.game_result_gallery_layout, this)
        if (!isInEditMode) {
            FontUtils.setFontType(mTvAge, FontUtils.getTypeFace(FontUtils.FontType.HagoNumber))
            FontUtils.setFontType(mTvSayHelloTitle, FontUtils.getTypeFace(FontUtils.FontType.HagoTitle))

            val width =  (ResolutionUtils.getScreenWidth() * 290 / 360)
            val height = width * 27 / 29

            mVpGallery.layoutParams.width = width
            mVpGallery.layoutParams.height = height
        }

        mVpGallery.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mTvGalleryIndex.setText("${position + 1}/${adapter.count}")
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("60128938").put("function_id","avatar_slide"))
            }
        })
        mVpGallery.setAdapter(adapter)

        DyResLoader.loadSvga(mSvgaSayHelloHand, GameResources.game_result_icon_palm, object : ISvgaLoadCallback {
            override fun onFailed(e: Exception?) {
            }

            override fun onFinished(svgaVideoEntity: SVGAVideoEntity?) {
                mSvgaSayHelloHand.setVideoItem(svgaVideoEntity)
                mSvgaSayHelloHand.startAnimation()
            }
        })
    }

    // The listener goes on the say-hello button container, not on the whole layout.
    fun setSayHelloClickListener(listener: OnClickListener) {
        mLayoutBtnSayHello.setOnClickListener(listener)
    }

    fun bindUserInfo(otherinfo: UserInfoBean) {
        mTvTopOthersNickname.setText(otherinfo.nick)
        // Age is computed from the birthday by DateUtils and shown as a plain number.
        mTvAge.setText(DateUtils.getAge(otherinfo.birthday).toString())

        // Sets the icon to 12 dp square; setBounds is needed because setCompoundDrawablesRelative
        // draws with the drawable's existing bounds.
        val size = dp2Px(12).toInt()
        var drawable: Drawable? = null
        // 0 = female, 1 = male, anything else shows no icon
        when(otherinfo.sex) {
            0
            -> drawable = ResourceUtils.getDrawable(R.drawable.game_result_female_icon)
            1
            -> drawable = ResourceUtils.getDrawable(R.drawable.game_result_male_icon)
        }
        drawable?.setBounds(0, 0, size, size)
        // A null drawable clears any icon left from an earlier bind.
        mTvAge.setCompoundDrawablesRelative(drawable, null, null, null)

        // The avatar goes first when present and non-empty, then the album entries; a null or
        // empty album adds nothing, so a user with neither gets an empty gallery.
        val list = arrayListOf<String>()
        otherinfo.avatar?.let {
            if (it.isNotEmpty()) {
                list.add(otherinfo.avatar)
            }
        }
        otherinfo.album?.let {
            if (!it.isEmpty()) {
                list.addAll(otherinfo.album)
            }
        }
        updateGallery(list)
    }

    // Hides the index label for zero or one picture; otherwise shows 1/N, for example 1/3 for an
    // avatar plus two album pictures, until onPageSelected updates it.
    private fun updateGallery(list: ArrayList<String>) {
        adapter.setData(list)
        if (list.size <= 1) {
            mTvGalleryIndex.setGone()
        } else {
            mTvGalleryIndex.setVisible()
            mTvGalleryIndex.text = "1/${list.size}"
        }
    }

    // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
    fun isSayHelloTipsVisible() : Boolean {
        return mTvHelloTips.visibility == View.VISIBLE
    }

}
