/*
 * Stand-in for the router device and the cloud server, for runs and tests on this machine only:
 * the router's side of remote control. A paho client on the loopback broker takes the app's
 * commands on mobile/<user><ucode>/cmd, answers them through the same StandInState as HTTP and
 * publishes the reply on mobile/<user><ucode>/cmdresp, with a fresh mid each time.
 */
package com.calrodor.luzongguan.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInMqtt {

    public static void start(String brokerUri, final StandInState state) throws Exception {
        final MqttClient client = new MqttClient(brokerUri, "standin-router", new MemoryPersistence());
        // Replies are published off paho's callback thread, which must not wait on a publish.
        final ExecutorService replies = Executors.newSingleThreadExecutor();
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                cause.printStackTrace();
            }

            @Override
            public void messageArrived(final String topic, final MqttMessage message) {
                replies.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reply(client, state, topic, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect();
        client.subscribe("mobile/+/cmd", 1);
    }

    static void reply(MqttClient client, StandInState state, String topic, MqttMessage message) throws Exception {
        JsonObject command = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String uri = command.get("uri").getAsString();
        JsonObject request = command.has("req") ? command.getAsJsonObject("req") : new JsonObject();
        JsonObject body = request.has("body") && request.get("body").isJsonObject()
                ? request.getAsJsonObject("body") : null;

        JsonObject res = new JsonObject();
        res.add("body", state.answer(uri, body, null).body);
        JsonObject reply = new JsonObject();
        reply.addProperty("mid", UUID.randomUUID().toString());
        reply.add("from", command.get("to"));
        reply.add("to", command.get("from"));
        reply.addProperty("type", "cmdresp");
        reply.addProperty("uri", uri);
        reply.add("res", res);

        MqttMessage answer = new MqttMessage(StandIn.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        answer.setQos(1);
        client.publish(topic + "resp", answer);
    }
}
