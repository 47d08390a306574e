/*
 * Builds the start-flow fragments by matching the requested class name against four known fragment
 * classes and calling each one's no-argument constructor. Any other name goes through BaseFactory
 * to FragmentFactory's default reflective instantiation. A FragmentManager uses this factory only
 * after it is set as that manager's fragmentFactory.
 */
package com.welraro.zaplife.factory

import androidx.fragment.app.Fragment
import com.welraro.zaplife.factory.base.BaseFactory
import com.welraro.zaplife.fragment.ForgotPaswrdFragment
import com.welraro.zaplife.fragment.SignInFragment
import com.welraro.zaplife.fragment.SplashFragment
import com.welraro.zaplife.fragment.VerifyOtpFragment
import com.welraro.zaplife.helper.LogHelper

class StartActivityFactory() : BaseFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {

        LogHelper.debug(TAG, "instantiate: className- $className")

        // The match is on fully qualified names from ::class.java.name, so a subclass of one of
        // these fragments takes the default branch.
        return when (className) {
            SplashFragment::class.java.name -> {
                SplashFragment()
            }
            SignInFragment::class.java.name -> {
                SignInFragment()
            }
            ForgotPaswrdFragment::class.java.name -> {
                ForgotPaswrdFragment()
            }
            VerifyOtpFragment::class.java.name -> {
                VerifyOtpFragment()
            }
            else -> {
                super.instantiate(classLoader, className)
            }
        }
    }
}
