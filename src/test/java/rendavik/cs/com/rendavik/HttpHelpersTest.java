package rendavik.cs.com.rendavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import platform.PlatformServer;
import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private PlatformServer server;
    private final List<String> answers = new ArrayList<String>();

    private final CSMasterHttpCallBack recorder = new CSMasterHttpCallBack() {
        @Override
        public void onResponse(String result) {
            answers.add("response:" + result);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !answers.isEmpty();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postSendsTheFormBodyAndAnswersOnce() throws Exception {
        server.answer("/echo", "ok");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("b", "two");
        CSMasterAsyTask task = CSHttpRequestAsyTask.newInstance();
        task.doPost(server.base + "/echo", params, recorder);
        Wait.until(answered);
        Wait.settle();
        assertEquals("[response:ok]", answers.toString());
        String request = server.requests.get(0);
        assertTrue(request, request.equals("/echo?a=1&b=two") || request.equals("/echo?b=two&a=1"));
    }
}
