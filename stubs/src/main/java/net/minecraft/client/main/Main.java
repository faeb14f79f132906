// Stand-in of the game client (stubs/): its main loop. It shows the title screen, renders about 60 frames a second
// through the current screen, and takes typed commands, one a line, from standard input until `quit` or the end of
// input: show, click X Y [left|right], key|hold|release NAME, wait SECONDS, pause [hidden], mods, quit.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Map<String, Integer> KEYS = Map.of("space", GLFW.GLFW_KEY_SPACE, "up", GLFW.GLFW_KEY_UP,
            "w", GLFW.GLFW_KEY_W, "down", GLFW.GLFW_KEY_DOWN, "p", GLFW.GLFW_KEY_P, "r", GLFW.GLFW_KEY_R,
            "enter", GLFW.GLFW_KEY_ENTER, "escape", GLFW.GLFW_KEY_ESCAPE);

    private final Minecraft minecraft = new Minecraft();
    private int mouseX;
    private int mouseY;

    /**
     * args are ignored in this stub, whereas the game's main parses its launch options from them.
     */
    public static void main(String[] args) throws InterruptedException {
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    commands.add(line);
                }
            } catch (IOException exception) {
                System.err.println("Could not read commands: " + exception.getMessage());
            }
            commands.add("quit");
        }, "commands");
        reader.setDaemon(true);
        reader.start();
        new Main().run(commands);
    }

    private void run(BlockingQueue<String> commands) throws InterruptedException {
        minecraft.setScreen(new TitleScreen());
        long waitUntil = System.nanoTime();
        while (true) {
            String command = System.nanoTime() >= waitUntil ? commands.poll() : null;
            if (command == null) {
                render();
                Thread.sleep(16);
                continue;
            }
            String[] words = command.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "quit" -> {
                        return;
                    }
                    case "wait" -> waitUntil = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
                    default -> execute(words);
                }
            } catch (RuntimeException exception) {
                System.out.println("error: " + command + ": " + exception);
            }
            System.out.flush();
        }
    }

    private void execute(String[] words) {
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "" -> {}
            case "show" -> show();
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY,
                        words.length > 3 && words[3].equals("right") ? 1 : 0);
                if (screen != null) {
                    screen.mouseClicked(event, false);
                }
                // The press may have changed the screen; the release goes to the one shown now.
                if (minecraft.screen != null) {
                    minecraft.screen.mouseReleased(event);
                }
            }
            case "key", "hold", "release" -> {
                // A name missing from KEYS gives null, which fails when unboxed to int; run()
                // catches that and prints it as an error line, so one bad key name does not end
                // the loop.
                KeyEvent event = new KeyEvent(KEYS.get(words[1]), 0, 0);
                if (!words[0].equals("release") && screen != null) {
                    screen.keyPressed(event);
                }
                if (!words[0].equals("hold") && minecraft.screen != null) {
                    minecraft.screen.keyReleased(event);
                }
            }
            case "pause" -> minecraft.setScreen(new PauseScreen(!(words.length > 1 && words[1].equals("hidden"))));
            case "mods" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    // Unlike Mod Menu, which lists the mods and opens the config screen of the one
                    // chosen, this opens each modmenu entrypoint's screen in turn, so only the
                    // last one stays shown.
                    minecraft.setScreen(api.getModConfigScreenFactory().create(screen));
                }
            }
            default -> System.out.println("unknown command: " + String.join(" ", words));
        }
    }

    private GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }

    private void show() {
        GuiGraphicsExtractor frame = render();
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("screen none (in the world)");
        } else {
            System.out.println("screen " + screen.getClass().getName() + " \"" + screen.getTitle().getString() + "\"");
            for (Button widget : screen.widgets()) {
                System.out.println(widget);
            }
        }
        frame.drawn().forEach(System.out::println);
        minecraft.getSoundManager().takePlayed().forEach(System.out::println);
        System.out.println("end");
    }
}
