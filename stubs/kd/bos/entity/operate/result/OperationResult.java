// Stand-in for the host platform (kd.bos): the outcome of an operation, with every error message.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final List<String> messages = new ArrayList<>();

    public void addMessage(String message) {
        messages.add(message);
    }

    public boolean isSuccess() {
        return messages.isEmpty();
    }

    public String getMessage() {
        return String.join("\n", messages);
    }
}
