/*
 * Bridges a Flutter method channel to the Juicyscore SDK. On activity attach it registers a
 * lifecycle observer that creates the SDK builder on ON_CREATE and forwards pause and resume. The
 * Dart side must then call ensureInitialized with an API key; that call configures and builds the
 * SDK and replies once the init-complete listener has stored the token and version. getToken and
 * getJuicyScoreVersion return those stored values, which stay null until then.
 */
package work.aventusgroup.core_juicyscore

import android.app.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.flutter.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

import talvitix.juicyscore.Juicyscore
import talvitix.juicyscore.UIManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** CoreJuicyscorePlugin */
class CoreJuicyscorePlugin: FlutterPlugin, MethodCallHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener {
  // / The MethodChannel that will the communication between Flutter and native
  // / Android
  // /
  // / This local reference serves to register the plugin with the Flutter Engine and unregister it
  // / when the Flutter Engine is detached from the Activity

  private lateinit var channel : MethodChannel
  /**
   * Completes once per plugin instance when initialization ends; as it then stays completed, later
   * ensureInitialized calls reply at once.
   */
  private val tokenReceived = CompletableDeferred<Unit>()
  private var token: String? = null
  private var juicyScoreVersion: String? = null
  private var lifecycle: Lifecycle? = null
  /**
   * Set only by the ON_CREATE observer, so ensureInitialized requires that event to have reached
   * this plugin first.
   */
  private var builder: Juicyscore.Builder? = null

  private var lifecycleObserver: LifecycleObserver? = null

  private companion object {
      fun createBuilder(plugin: CoreJuicyscorePlugin, activity: Activity) {
          plugin.builder = Juicyscore.Builder.create(activity)
      }

      /**
       * Runs from the SDK's init-complete listener; token and version are stored before the
       * deferred completes, so any waiting call finds them set.
       */
      fun onTokenReceived(plugin: CoreJuicyscorePlugin) {
          Log.a("Juicyscore", "Token received")
          plugin.token = Juicyscore.getToken2()
          plugin.juicyScoreVersion = Juicyscore.getVersionString()
          plugin.tokenReceived.complete(Unit)
      }

  }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        Log.a("Juicyscore", "Attached to activity")

        lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                Log.a("Juicyscore", "Activity oncreate")
                createBuilder(this@CoreJuicyscorePlugin, binding.activity)
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                Log.a("Juicyscore", "Activity onResume")
                Juicyscore.notifyPause()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                Log.a("Juicyscore", "Activity onResume")
                UIManager.initialize();
            }
        }

        Log.a("Juicyscore", "Lifecycle class: " + binding.lifecycle.javaClass.canonicalName + " or " + binding.lifecycle)

        // The binding exposes its lifecycle as a plain object; only a HiddenLifecycleReference
        // yields an androidx Lifecycle, otherwise no observer is added and the builder is never
        // created.
        val reference = (binding.lifecycle as? HiddenLifecycleReference)
        lifecycle = reference?.lifecycle

        if (lifecycle == null) {
            Log.a("Juicyscore", "Lifecycle is null")
        }

        // An androidx observer added late still receives the events up to the current state, so
        // ON_CREATE fires here even for an already created activity, recreating the builder after
        // a configuration change.
        lifecycle?.addObserver(lifecycleObserver!!)
        binding.addRequestPermissionsResultListener(this)
    }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "core_juicyscore")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromActivity() {
    // With no observer present this returns early and leaves the lifecycle field untouched.
    lifecycle?.removeObserver(lifecycleObserver ?: return)
    lifecycle = null
    lifecycleObserver = null
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
      when (call.method) {
          "ensureInitialized" -> {
              // The argument must be present and a String; anything else throws here.
              val rawApiKey = call.argument<Any>("rawDataApiKeyToken")!! as String
              Log.a("Juicyscore token", "API key received")
              builder!!
                  .setDebug(false)
                  .setApiKey(rawApiKey)
                  .setLocationEnabled(true)
                  .setInitCompleteListener { onTokenReceived(this@CoreJuicyscorePlugin) }
                  .setFoldersEnabled(true)
                  .build()

              if (tokenReceived.isCompleted) {
                  result.success(null)
              } else
              {
                  // wait for pending token
                  CoroutineScope(Dispatchers.Main).launch {
                      tokenReceived.await()
                      result.success(null)
                  }
              }
          }
          "getToken" -> {
              // Null until the init-complete listener has run.
              result.success(this.token)
          }
          "getJuicyScoreVersion" -> {
              result.success(this.juicyScoreVersion)
          }
          else -> {
              result.notImplemented()
          }
      }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ): Boolean {
      Juicyscore.onPermissionsResult(permissions, grantResults)
      // Reports every permission result as handled, whatever the request code.
      return true;
  }

  /**
   * A configuration change is handled as a full detach and reattach, replacing the observer for
   * the new activity.
   */
  override fun onDetachedFromActivityForConfigChanges() { onDetachedFromActivity() }
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) { onAttachedToActivity(binding) }
}
