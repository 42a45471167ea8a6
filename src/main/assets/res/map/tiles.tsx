<tileset name="tiles" tilewidth="32" tileheight="32" tilecount="4" columns="4"><image source="tiles.png" width="128" height="32"/></tileset>
