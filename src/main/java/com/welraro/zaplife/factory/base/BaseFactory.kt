/*
 * Shared FragmentFactory base whose log tag is the runtime subclass's simple name, for example
 * "StartActivityFactory".
 */
package com.welraro.zaplife.factory.base

import androidx.fragment.app.FragmentFactory

open class BaseFactory : FragmentFactory() {
    val TAG = javaClass.simpleName
}
