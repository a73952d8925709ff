/*
 * Checks which screen the launch screen starts: LoginActivity by default, and LoginActivity2 once
 * the auto-login preference is stored.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void grantedStartOpensLogin() {
        // Compares only the class name of the next intent the launched activity recorded.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(Flow.launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAutoLoginOpensAutoLogin() {
        PetSaferSharedpreference.setAutoLogin(RuntimeEnvironment.getApplication(), true);
        assertEquals(LoginActivity2.class.getName(),
                shadowOf(Flow.launch()).getNextStartedActivity().getComponent().getClassName());
    }
}
