// Stand-in for Google Play services' instance-ID service on the device, which Robolectric (the host here)
// does not have: without it FirebaseInstanceId never answers with a push token. Robolectric applies this
// shadow (robolectric.properties); it hands out a token made on this machine, one per installation.
package host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    private final String id = UUID.randomUUID().toString();

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return id.replace("-", "") + ":push";
            }
        });
    }
}
