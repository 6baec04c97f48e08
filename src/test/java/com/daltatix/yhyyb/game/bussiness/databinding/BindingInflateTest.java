/*
 * Inflates the ad-card props dialog binding with the Robolectric application's inflater and checks
 * that its view fields are bound.
 */
package com.daltatix.yhyyb.game.bussiness.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {
    @Test
    public void adCardPropsDialogBindsItsViews() {
        Application app = RuntimeEnvironment.getApplication();
        WanGameBusinessDialogAdcardPropsUseBinding binding =
                WanGameBusinessDialogAdcardPropsUseBinding.inflate(LayoutInflater.from(app));
        assertNotNull(binding.tvConfirmBtn);
        // assertSame checks identity, so the binding must hold the inflated view itself.
        assertSame(binding.tvTitle, binding.getRoot().findViewById(com.daltatix.yhyyb.R.id.tvTitle));
    }
}
