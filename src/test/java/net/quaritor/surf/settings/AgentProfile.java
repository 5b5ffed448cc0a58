package net.quaritor.surf.settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import stubs.agent.McAgentStandIn;

/** The agent serves a copy of the sample profile (stubs/agent) that the given change edits. */
public final class AgentProfile {
  private AgentProfile() {
  }

  public static void serve(File dir, Consumer<JsonObject> change) throws IOException {
    JsonObject profile = JsonParser.parseString(new String(Files.readAllBytes(
        new File("stubs/agent/SecureBrowser-MCInterface.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    // The change edits the parsed tree in place, and the whole profile is serialized afterwards.
    // Files.copy fails if the folder already holds device-info.properties, so each call needs a
    // fresh folder.
    change.accept(profile.getAsJsonObject("cvPayloadList"));
    Files.write(new File(dir, "SecureBrowser-MCInterface.json").toPath(), profile.toString().getBytes(StandardCharsets.UTF_8));
    Files.copy(new File("stubs/agent/device-info.properties").toPath(), new File(dir, "device-info.properties").toPath());
    McAgentStandIn.install(dir);
  }
}
