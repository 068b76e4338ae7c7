package kd.laver.dfa.controller.openapi.vo;

import java.io.Serializable;

/**
 * User side of a chat message: the input text.
 */
public class ChatMessageDataVO implements Serializable {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
