/*
 * Adapts ActionBarDrawerToggle to take a CommonMainActivity, with the toolbar before the layout in
 * its own parameters; the constructor passes them on in the superclass order of layout, then
 * toolbar.
 */
package com.garbeto.common.main

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

open class CommonMainDrawerToggle(
    activity: CommonMainActivity,
    toolbar: Toolbar?,
    layout: DrawerLayout?,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int
) : ActionBarDrawerToggle(
    activity,
    layout,
    toolbar,
    openDrawerContentDescRes,
    closeDrawerContentDescRes
)
