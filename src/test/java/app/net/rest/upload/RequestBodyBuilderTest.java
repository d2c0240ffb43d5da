package app.net.rest.upload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.net.rest.UploadParams;
import sdk.utils.CacheDirs;

/** The framed, gzipped body of an upload to the REST endpoint. */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyBuilderTest {

    @Test
    public void theFrameHeaderCarriesTheLengthOfTheBodyAfterIt() throws Exception {
        Map<String, String> fields = new HashMap<>();
        fields.put("1", "反馈内容");
        byte[] frame = RequestBodyBuilder.buildBody(new UploadParams(), "feedback", RuntimeEnvironment.getApplication(), fields);
        // as UploadClient reads a frame: the length in bytes 1-3, then 8 header bytes in all
        assertEquals(frame.length, CacheDirs.readIntFromBytes(frame, 1, 3) + 8);
    }
}
