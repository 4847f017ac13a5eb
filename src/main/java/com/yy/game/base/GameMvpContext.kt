/*
 * Hosts the presenters of one FragmentActivity as ViewModels in its own ViewModelStore, created
 * and looked up through a PresenterProvider. Each presenter the provider initializes that is a
 * BaseGamePresenter is passed to the optional listener. Lifecycle calls are forwarded to
 * lifecycleOwner, which must be assigned before onEvent or getLifecycle is called. onDestroy marks
 * the context destroyed, tears down the provider, then publishes true on the destroy LiveData.
 */
package com.yy.game.base

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.hiyo.mvp.base.IMvp
import com.yy.hiyo.mvp.base.IMvpLifeCycleOwner
import com.yy.hiyo.mvp.base.PresenterProvider

class GameMvpContext(
    private val context: FragmentActivity,
    val presenterInitListener: PresenterInitListener?
) : MvpContextDefaults {

    interface PresenterInitListener {
        fun onPresenterInit(gamePresenter: BaseGamePresenter)
    }

    //TAG
    private val tag = "GameRunningContext"

    //mvp LifecycleOwner
    lateinit var lifecycleOwner: IMvpLifeCycleOwner

    //上下文销毁标志位
    private var destroyed = false

    //用来存放 IPresenter 的 viewModel
    val viewModelStore = ViewModelStore()

    //销毁监听livadata
    private val destroyLiveData = MutableLiveData<Boolean>()

    val extra: HashMap<String, Any> by lazy {
        hashMapOf<String, Any>()
    }

    /**
     * The init interceptor runs for each presenter the provider initializes; presenters that are
     * not game presenters are skipped, and with a null listener nothing happens.
     */
    private val presenterProvider = PresenterProvider(this, viewModelStore, null).apply {
        onInitInterceptor {
            if (it is BaseGamePresenter) {
                presenterInitListener?.onPresenterInit(it)
            }
        }
    }

    override fun isDestroy(): Boolean {
        return destroyed
    }

    /**
     * Uses isInstance, so a presenter that subclasses or implements clazz also counts as a match.
     */
    override fun hasPresenter(clazz: Class<out IMvp.IPresenter>): Boolean {
        presenterProvider.getAll().forEach {
            if (clazz.isInstance(it)) {
                return true
            }
        }
        return false
    }

    override fun getContext(): Context {
        return getActivity()
    }

    override fun setPresenterClassInterceptor(interceptor: () -> Map<Class<out ViewModel>, Class<out ViewModel>?>?) {
        presenterProvider.setClassInterceptor(interceptor)
    }

    override fun addPresenterInterceptorClass(map: Map<Class<out ViewModel>, Class<out ViewModel>?>) {
        presenterProvider.addPresenterInterceptorClass(map)
    }

    /**
     * Once destroyed, debug builds throw, while release builds only log and still return whatever
     * the provider gives.
     */
    override fun <P : ViewModel> getPresenter(clazz: Class<P>): P {
        if (isDestroy()) {
            if (RuntimeContext.sIsDebuggable) {
                throw IllegalStateException(
                    String.format(
                        "getPresenter context is destroy, class %s",
                        clazz
                    )
                )
            } else {
                MLog.error(tag, "getPresenter context is destroy, class %s", clazz)
            }
        }
        return presenterProvider.get(clazz)
    }

    fun onDestroy() {
        // The flag is set before teardown, so any getPresenter call from here on takes the
        // destroyed path.
        destroyed = true
        presenterProvider.onDestroy()
        // LiveData's value setter must run on the main thread, and observers see true only after
        // the provider has been torn down.
        destroyLiveData.value = true
    }

    /**
     * Throws if lifecycleOwner has not been assigned yet.
     */
    override fun onEvent(event: Lifecycle.Event) {
        lifecycleOwner.onEvent(event)
    }


    override fun getLifecycle(): Lifecycle {
        return lifecycleOwner.getLifecycle()
    }

    override fun isDestroyData(): LiveData<Boolean> {
        return destroyLiveData
    }

    override fun getActivity(): FragmentActivity {
        return context
    }
}
