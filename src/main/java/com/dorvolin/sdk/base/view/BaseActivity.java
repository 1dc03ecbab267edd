/*
 * Hosts fragments in android.R.id.content through the support FragmentManager. Every transaction
 * is committed with commitAllowingStateLoss. addFragment stacks a fragment over the current one
 * and always records it for back. showFragment and startFragment replace the current fragment and
 * differ only in their default for the back stack. onBackPressed gives subclasses two hooks,
 * canGoBack and handleBack, to veto or take over back.
 */
package com.dorvolin.sdk.base.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Base class of the SDK's pages: its fragments fill the content area.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Adds the fragment over the current page; back removes it.
     */
    public void addFragment(Fragment fragment, String tag) {
        // The tag is used both as the fragment tag and as the back-stack entry name.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces without a back-stack entry, so back then closes the page instead of restoring the
     * previous fragment.
     */
    public void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag, false);
    }

    /**
     * Replaces the page with the fragment.
     */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void startFragment(Fragment fragment, String name) {
        // Unlike showFragment, this one defaults to adding a back-stack entry.
        startFragment(fragment, name, true);
    }

    public void startFragment(Fragment fragment, String name, boolean addToBackStack) {
        showFragment(fragment, name, addToBackStack);
    }

    /**
     * Back pops the newest fragment, or closes the page, unless canGoBack forbids it or
     * handleBack says it handled back itself.
     */
    @Override
    public void onBackPressed() {
        // The && short-circuits, so handleBack is not even called when canGoBack returns false.
        if (canGoBack() && handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * @return true to go on with the default back behaviour
     */
    protected boolean handleBack() {
        return true;
    }

    protected boolean canGoBack() {
        return true;
    }
}
