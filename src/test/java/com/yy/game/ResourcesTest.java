package com.yy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void inflatesModuleLayoutAndReadsItsString() {
        Context context = RuntimeEnvironment.getApplication();
        View page = LayoutInflater.from(context).inflate(R.layout.layout_cloud_game_loading_page, null);
        assertNotNull(page.findViewById(R.id.tipsFlipper));
        assertEquals("Game info error, please try again", context.getString(R.string.game_info_error));
    }
}
