/*
 * Hosts the Flutter UI and creates a FlutterPlugin on the engine's binary messenger when the
 * engine is configured. It releases that plugin when the activity is destroyed.
 */
package com.syvolor.extramile

import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.syvolor.extramile.flutter.FlutterPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterFragmentActivity() {
  lateinit var flutterPlugin:FlutterPlugin

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The plugin gets the application context rather than the activity, and it is created
        // before the superclass configures the engine.
        flutterPlugin = FlutterPlugin(messenger,applicationContext)
        super.configureFlutterEngine(flutterEngine)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        LogUtils.a("onDestroy")
        // flutterPlugin is lateinit, so this needs configureFlutterEngine to have run first.
        flutterPlugin.onDestroy()
        super.onDestroy()
    }

}
