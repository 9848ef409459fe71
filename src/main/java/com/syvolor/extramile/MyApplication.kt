/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.syvolor.extramile

import android.app.Application

class MyApplication : Application(){
    override fun onCreate() {
        super.onCreate()
    }
}
