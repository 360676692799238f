package com.zenrilor.pin.pulzz.ad

import com.zenrilor.pin.pulzz.base.BaseActivity

/** The editors' base: the ad places it offers are BaseActivity's. */
typealias AdActivity = BaseActivity
