/*
 * Gives code typed fields for the views of activity_home: the constructor casts the root to the
 * drawer and finds the navigation view and bottom bar by id. Because the layout has no variables,
 * each binding hook does nothing or reports false.
 */
package com.dortelor.mehndiapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dortelor.mehndiapp.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/**
 * The binding that data binding's build step generates for layout/activity_home.xml, written by
 * hand because no data binding compiler runs in this build. The layout binds no variables.
 */
public class ActivityHomeBinding extends ViewDataBinding {
    @NonNull
    public final DrawerLayout drawerlayout;
    @NonNull
    public final NavigationView navView;
    @NonNull
    public final BottomNavigationView bottomNav;

    public ActivityHomeBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are registered, so nothing is watched and onFieldChange is never
        // asked to react.
        super(bindingComponent, root, 0);
        // The layout's root must itself be the DrawerLayout; any other root makes this cast throw
        // a ClassCastException.
        drawerlayout = (DrawerLayout) root;
        navView = root.findViewById(R.id.nav_view);
        bottomNav = root.findViewById(R.id.bottom_nav);
        // Tags the root with this binding so DataBindingUtil.getBinding can find it again from the
        // view.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
