package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodIdAndPasswordOpenTheMainScreen() {
        String id = Flow.newAccount("pw");
        MainActivity main = Flow.login(id, "pw");
        assertEquals(id, PetSaferSharedpreference.getSharedPrefID(main));
    }
}
