/*
 * Holds the outcome of one HTTP call: body text, status code, URL, an optional data object and a
 * MessageError. The two-argument constructor derives the error from the status. buildMessage fills
 * the fields from a live response, and buildMessageFailure marks a failed call with status -1 and
 * the failure text as content.
 */
package com.talsatix.streetglobalfight.net.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class MessageResponse {
    public static final int failure = -1;
    public String content;
    public String url;
    public int status;
    public Object data;
    /**
     * Set only by the two-argument constructor; on an object made with the empty constructor,
     * getError, setError, isError and setIsError throw NullPointerException.
     */
    public MessageError messageError;

    public MessageResponse() {

    }

    public MessageResponse(String _content, int _status) {
        this.content = _content;
        this.status = _status;
        // Content and status must be assigned first, because statusHandler reads this.content for
        // the failure case.
        this.messageError = statusHandler(status);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getError() {
        return messageError.message;
    }

    public void setError(String error) {
        this.messageError.message = error;
    }

    public boolean isError() {
        return messageError.isError;
    }

    public void setIsError(boolean isError) {
        this.messageError.isError = isError;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int responseCode) {
        this.status = responseCode;
    }

    public static MessageResponse buildMessageFailure(String e) {
        return new MessageResponse(e, failure);
    }

    /**
     * Consumes and closes the entity stream. A null response gives null; a response with no body,
     * such as 204, an empty content.
     */
    public static MessageResponse buildMessage(HttpResponse response) throws IllegalStateException,
            IOException {
        if (response == null)
            return null;
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        String content = entity == null ? "" : UtilsNetwork.convertStreamToString(entity.getContent());
        return new MessageResponse(content, status);
    }

    /**
     * Maps status to an error. -1 gives an error whose message is the content. 200 to 399 gives no
     * error, so a 302 counts as success. Anything else, such as 404 or 500, gives an error with a
     * fixed connection-failure message.
     */
    public MessageError statusHandler(int status) {
        MessageError messageError = new MessageError();
        if (status == failure) {
            messageError.isError = true;
            messageError.message = this.content;
        } else if (status >= 200 && status < 400) {
            messageError.isError = false;
            messageError.message = "No error";
        } else {
            messageError.isError = true;
            messageError.message = "Fallo de conexi\u00f3n";
        }
        return messageError;

    }

    public static class MessageError {
        public String message;
        public boolean isError = true;
    }

    public static class fromJson {
        public static final String error = "error";
    }
}
