-- Data of the stand-in server (stubs/server.py): the schema of the app's song database and a few songs.
-- Latin is left empty here: the server fills it.
create table gotin_table (_Id INTEGER PRIMARY KEY, Sernav TEXT, Singer TEXT, Gotin TEXT, Latin TEXT, Url TEXT, IsNew INTEGER);
insert into gotin_table (_Id, Sernav, Singer, Gotin, Url, IsNew) values
(1, 'Çiçeka Biharê', 'Rojda', 'Li çiyê çiçek şîn bûn
Dilê min bi te re şad bû', '', 1),
(2, 'Dayê', 'Rojda', 'Dayê, dayê, tu kanîya jiyanê yî
Destên te germ û nerm in', '', 0),
(3, 'Stranek Nû', 'Rojda', 'Roj hilat û ez şiyar bûm
Kilamek nû di dilê min de', '', 0),
(4, 'Şevên Dirêj', 'Aram', 'Şev dirêj in, stêrk geş in
Ez li benda te me heta sibê', '', 0),
(5, 'Xewna Şîrîn', 'Aram', 'Xewna şîrîn, were ba min
Çavên te wek ava kaniyê', '', 0),
(6, 'Ava Zozanan', 'Dilan', 'Ava zozanan sar û zelal
Di nav çiyan de diherike', '', 0),
(7, 'Bajarê Min', 'Aram & Rojda', 'Bajarê min, bajarê kevn
Rêyên te hemû ronî ne', '', 1),
(8, 'Bêrîvan', 'Dilan & Aram', 'Bêrîvan hat ji zozanê
Destê wê de çiçek hene', '', 0);
