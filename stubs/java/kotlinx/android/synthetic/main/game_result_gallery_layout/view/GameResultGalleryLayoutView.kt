// Stand-in for the kotlin-android-extensions view properties of layout game_result_gallery_layout (findViewById on the view).
package kotlinx.android.synthetic.main.game_result_gallery_layout.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.opensource.svgaplayer.hago.SVGAImageView
import com.yy.base.memoryrecycle.views.YYLinearLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.game.R

val View.mTvTopOthersNickname: YYTextView get() = findViewById(R.id.mTvTopOthersNickname)
val View.mTvAge: YYTextView get() = findViewById(R.id.mTvAge)
val View.mVpGallery: ViewPager get() = findViewById(R.id.mVpGallery)
val View.mTvGalleryIndex: YYTextView get() = findViewById(R.id.mTvGalleryIndex)
val View.mTvHelloTips: YYTextView get() = findViewById(R.id.mTvHelloTips)
val View.mLayoutBtnSayHello: YYLinearLayout get() = findViewById(R.id.mLayoutBtnSayHello)
val View.mSvgaSayHelloHand: SVGAImageView get() = findViewById(R.id.mSvgaSayHelloHand)
val View.mTvSayHelloTitle: YYTextView get() = findViewById(R.id.mTvSayHelloTitle)
