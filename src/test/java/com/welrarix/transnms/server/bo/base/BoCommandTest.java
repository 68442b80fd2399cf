/*
 * Checks that a BoCommand survives JSON and byte serialization with its method name, parameter
 * types, including a primitive class, and arguments intact. It also checks that a nested
 * List<Item> result comes back typed, and that a service exception is rebuilt from JSON with its
 * class and message.
 */
package com.welrarix.transnms.server.bo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BoCommandTest {

    /**
     * Box holds a List<Item>, so assertTyped passes only if the list elements come back as Item
     * objects. Any other type fails the cast there.
     */
    public static class Item implements Serializable {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    public static class Box implements Serializable {
        private List<Item> items;
        public List<Item> getItems() { return items; }
        public void setItems(List<Item> items) { this.items = items; }
    }

    private static BoCommand command() {
        Item item = new Item();
        item.setName("u1");
        Box box = new Box();
        box.setItems(new ArrayList<Item>());
        box.getItems().add(item);
        BoCommand cmd = new BoCommand();
        cmd.setBoName("BocoAccountService");
        cmd.setMethodName("login");
        // int.class checks that a primitive parameter type survives a round trip.
        cmd.setParaClassTypes(new Class[]{String.class, int.class});
        cmd.setArgs(new Object[]{"acc", 3});
        cmd.setResultType(Box.class);
        cmd.setResult(box);
        return cmd;
    }

    private static void assertTyped(BoCommand back) {
        assertEquals("login", back.getMethodName());
        assertEquals(int.class, back.getParaClassTypes()[1]);
        // This is the Object overload, so it passes only if the argument comes back as the Integer
        // 3, not as a Long or Double.
        assertEquals(3, back.getArgs()[1]);
        Box box = (Box) back.getResult();
        assertEquals("u1", box.getItems().get(0).getName());
    }

    @Test
    public void roundTripsTypedResult() throws Exception {
        assertTyped(BoCommand.fromJSON(BoCommand.toJSON(command())));
        // command() builds a fresh command for each format, so the two round trips share nothing.
        assertTyped(BoCommand.fromBytes(BoCommand.toBytes(command())));
    }

    @Test
    public void rebuildsExceptionFromJson() throws Exception {
        BoCommand cmd = new BoCommand();
        cmd.setResultType(Box.class);
        // The exception class name is used as it stands.
        cmd.setException(new SeviceException("失败"));
        BoCommand back = BoCommand.fromJSON(BoCommand.toJSON(cmd));
        // A result type is set but no result, so the result must come back null alongside the
        // exception.
        assertNull(back.getResult());
        assertTrue(back.getException() instanceof SeviceException);
        assertEquals("失败", back.getException().getMessage());
    }
}
