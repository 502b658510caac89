/*
 * Provides a base Activity that inflates its ViewBinding by reflection from the subclass's type
 * argument, applies language and screen adaptation, and runs in immersive fullscreen. onCreate
 * sets screen adaptation and system UI flags before super.onCreate, optionally registers with
 * EventBus, builds the binding, and then calls the initView and initData hooks in that order.
 * Plain and sticky EventT events are unwrapped on the main thread and passed to overridable
 * receive hooks. onDestroy cancels HttpUtil work tied to this activity and unregisters from
 * EventBus under the same isRegisterEventBus condition.
 */
package com.brirerel.a.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.bridador.sdk.core.util.eventBus.EventBusUtil
import com.bridador.sdk.core.util.eventBus.EventT
import com.bridador.sdk.core.util.http.HttpUtil
import com.brirerel.a.R
import com.brirerel.a.screen.ScreenAdapter
import com.brirerel.a.util.languagelib.MultiLanguageUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VB : ViewBinding> : Activity() {

    /**
     * Assigned only when the immediate superclass is parameterized; otherwise any read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the incoming context with the language configuration so that resources resolve in
        // the chosen language; getInstance() may be null, hence the safe call.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase))
        MultiLanguageUtil.getInstance()?.setConfiguration(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setScreenAdapter()
        setUpImmersionBar()
        super.onCreate(savedInstanceState)
        // isRegisterEventBus must give the same answer here and in onDestroy, or the registration
        // and unregistration will not match.
        if (isRegisterEventBus()) {
            EventBusUtil.register(this)
        }
        // The binding is set before the hooks run, so initView and initData can use it.
        createViewBind()
        initView()
        initData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun createViewBind() {
        // This reads only the direct superclass. For example, SubscribeActivity :
        // BaseActivity<ActivitySubscribeBinding> yields ActivitySubscribeBinding, but a subclass
        // of SubscribeActivity sees a non-parameterized type and gets no binding or content view.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val tClass = type.actualTypeArguments[0] as Class<VB>
            // The generated static inflate(LayoutInflater) method is invoked with a null receiver
            // because it is static.
            val method = tClass.getMethod("inflate", LayoutInflater::class.java)
            binding = method.invoke(null, layoutInflater) as VB
            setContentView(binding.root)
        }
    }

    open fun initView() {}

    open fun initData() {}

    protected open fun isRegisterEventBus(): Boolean = false

    fun setUpImmersionBar() {
        // Hides the status and navigation bars; with sticky immersive mode, a swipe shows them
        // only briefly. onResume reapplies the flags because the system can clear them.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }


    fun openActivity(
        clazz: Class<out Activity>,
        bundle: Bundle? = null,
        enterAnim: Int = R.anim.activity_alpha_in,
        outAnim: Int = R.anim.activity_alpha_out
    ) {
        // Exceptions such as a missing activity are printed and swallowed; the transition runs
        // only if startActivity returned normally.
        try {
            val intent = Intent(this, clazz)
            bundle?.let {
                intent.putExtras(bundle)
            }
            startActivity(intent)
            overridePendingTransition(enterAnim, outAnim)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from onCreate before super.onCreate; subclasses override it to change or skip the
     * adaptation.
     */
    protected open fun setScreenAdapter() {
        ScreenAdapter.match(this, 375f, 0, 0)
    }

    override fun onResume() {
        super.onResume()
        setUpImmersionBar()
    }

    override fun onDestroy() {
        HttpUtil.cancel(this)
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this)
        }
        super.onDestroy()
    }

    private fun finish(enterAnim: Int = R.anim.activity_alpha_in, outAnim: Int = R.anim.activity_alpha_out) {
        super.finish()
        overridePendingTransition(enterAnim, outAnim)
    }

    fun openBrowser(url: String) {
        // Any failure, for example no app able to open the URI, is silently ignored.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse(url)
            intent.data = uri
            startActivity(intent)
        } catch (_: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: EventT<*>?) {
        event?.let { receiveEvent(it) }
    }

    protected open fun receiveEvent(event: EventT<*>) {}

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onStickyEventBusCome(event: EventT<*>?) {
        event?.let { receiveStickyEvent(it) }
    }

    protected open fun receiveStickyEvent(event: EventT<*>) {}
}
