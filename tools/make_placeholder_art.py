#!/usr/bin/env python3
"""Writes the stand-in art for the images, icons and backgrounds that the first commit loads but does not hold: one
solid shape each, in colours that tell states and neighbours apart, with a word where the image alone is a button.
- res/drawable: an XML shape or selector where the code only shows the drawable; a small PNG where code decodes it as a
  bitmap (nine-patches stay 7x7 nine-patches) or where it is an image-only button (the word is in the image);
- assets (ui_mdpi/ui_hdpi, qq/qq_hdpi, IMAGES, Scene/IMAGE, FastView) and the stand-in server's pictures: PNGs (JPEGs
  where the name says so) of the size the code draws them at, hdpi 1.5 times mdpi; then tools/make_unlock_sprite.py
  packs the sprites' images written here.
What the code means to be clear stays clear: qq/qqcdzhezhao (a mask), the centre of the disc qqcd and of stopbg.
Needs Debian's python3-pil and fonts-dejavu-core. Run from the project root: /usr/bin/python3 tools/make_placeholder_art.py"""
import os, runpy
from PIL import Image, ImageDraw, ImageFont

RES = os.path.join('src', 'main', 'res')
ASSETS = os.path.join('src', 'main', 'assets')
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
WHITE, DARK = '#FFFFFF', '#212121'


def rgba(c):
    c = c.lstrip('#')
    if len(c) == 6:
        c = 'FF' + c
    return tuple(int(c[i:i + 2], 16) for i in (2, 4, 6, 0))


def fit(draw, text, w, h):
    """The largest font, and the words wrapped into lines, that fit the text inside w x h."""
    for size in range(max(6, int(h * 0.6)), 5, -1):
        font = ImageFont.truetype(FONT, size)
        lines = []
        for word in text.split(' '):
            if lines and draw.textlength(lines[-1] + ' ' + word, font=font) <= w:
                lines[-1] += ' ' + word
            else:
                lines.append(word)
        t = '\n'.join(lines)
        box = draw.multiline_textbbox((0, 0), t, font=font, align='center', spacing=1)
        if box[2] - box[0] <= w and box[3] - box[1] <= h:
            return font, t
    return ImageFont.truetype(FONT, 6), text


def image(path, w, h, fill, shape='round', word=None, ink=WHITE, area=None):
    """One solid shape of the given colour on a transparent w x h image, with a word centred in area (or the image)."""
    im = Image.new('RGBA', (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(im)
    c = rgba(fill)
    box = [0, 0, w - 1, h - 1]
    if shape == 'rect':
        d.rectangle(box, fill=c)
    elif shape == 'round':
        d.rounded_rectangle(box, radius=max(1, min(w, h) // 5), fill=c)
    elif shape == 'oval':
        d.ellipse(box, fill=c)
    elif shape == 'ring':                      # a band between 3/4 and all of the radius, the centre clear
        d.ellipse(box, outline=c, width=max(2, min(w, h) // 8))
    elif shape == 'arc':                       # three quarters of a ring: a turn shows
        d.arc(box, 0, 270, fill=c, width=max(2, min(w, h) // 8))
    elif shape == 'left':                      # an arrow pointing left
        d.polygon([(w - 1, 0), (w - 1, h - 1), (0, h // 2)], fill=c)
    elif shape == 'warn':                      # a triangle pointing up
        d.polygon([(w // 2, 0), (w - 1, h - 1), (0, h - 1)], fill=c)
    elif shape == 'corner':                    # the top right corner (a badge over an icon)
        d.polygon([(0, 0), (w - 1, 0), (w - 1, h - 1)], fill=c)
    elif shape == 'bolt':
        d.polygon([(w * .55, 0), (w * .2, h * .55), (w * .45, h * .55), (w * .35, h - 1), (w * .8, h * .4),
                   (w * .55, h * .4)], fill=c)
    elif isinstance(shape, tuple):             # ('rect' or 'oval', x0, y0, x1, y1): a part, the rest clear
        (d.ellipse if shape[0] == 'oval' else d.rectangle)(shape[1:], fill=c)
    if word:
        ax, ay, aw, ah = area or (0, 0, w, h)
        pad = max(1, min(aw, ah) // 10)
        font, text = fit(d, word, aw - 2 * pad, ah - 2 * pad)
        d.multiline_text((ax + aw / 2, ay + ah / 2), text, font=font, fill=rgba(ink), anchor='mm', align='center',
                         spacing=1)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if path.endswith('.jpg'):
        flat = Image.new('RGB', (w, h), (0, 0, 0))
        flat.paste(im, mask=im)
        flat.save(path, quality=90)
    else:
        im.save(path, 'PNG', optimize=True)        # a sprite's image (.sp) is a PNG too


def pair(folders, name, w, h, *args, **kw):
    """The mdpi-size image in folders[0], 1.5 times that in folders[1]; shape tuples and areas scale with it."""
    for folder, k in zip(folders, (1, 1.5)):
        kk = dict(kw)
        if 'area' in kw:
            kk['area'] = tuple(round(v * k) for v in kw['area'])
        a = list(args)
        if len(a) > 1 and isinstance(a[1], tuple):
            a[1] = a[1][:1] + tuple(round(v * k) for v in a[1][1:])
        image(os.path.join(ASSETS, folder, name), round(w * k), round(h * k), *a, **kk)


def ui(name, w, h, *args, **kw):
    pair(('ui_mdpi', 'ui_hdpi'), name, w, h, *args, **kw)


def qq(name, w, h, *args, **kw):
    pair(('qq', 'qq_hdpi'), name, w, h, *args, **kw)


def drawable(name, w, h, *args, **kw):
    image(os.path.join(RES, 'drawable', name + '.png'), w, h, *args, **kw)


def ninepatch(name, fill, stretch_all=False):
    """A 7x7 nine-patch, its 5x5 content one colour; stretch on the middle pixel (or all content), no padding."""
    im = Image.new('RGBA', (7, 7), (0, 0, 0, 0))
    black = (0, 0, 0, 255)
    for i in range(1, 6):
        im.putpixel((i, 6), black)
        im.putpixel((6, i), black)
        if stretch_all or i == 3:
            im.putpixel((i, 0), black)
            im.putpixel((0, i), black)
        for j in range(1, 6):
            im.putpixel((i, j), rgba(fill))
    im.save(os.path.join(RES, 'drawable', name + '.9.png'))


def shape_body(fill, shape='rectangle', w=None, h=None, corners=None):
    body = '<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="%s">\n' % shape
    body += '    <solid android:color="%s" />\n' % fill
    if corners:
        body += '    <corners android:radius="%s" />\n' % corners
    if w:
        body += '    <size android:width="%s" android:height="%s" />\n' % (w, h or w)
    return body + '</shape>\n'


def write_xml(name, body):
    png = os.path.join(RES, 'drawable', name + '.png')
    if os.path.exists(png):
        os.remove(png)
    with open(os.path.join(RES, 'drawable', name + '.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + body)


def shape(name, fill, w=None, h=None, shape='rectangle', corners=None):
    write_xml(name, shape_body(fill, shape, w, h, corners))


def selector(name, items):
    """items: (state attributes, a drawable reference or a shape_body); the last is the default."""
    body = '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
    for state, ref in items:
        if ref.startswith('@'):
            body += '    <item %sandroid:drawable="%s" />\n' % (state + ' ' if state else '', ref)
        else:
            body += '    <item%s>\n%s    </item>\n' % (' ' + state if state else '', ref)
    write_xml(name, body + '</selector>\n')


def button(name, w, h, word, fill, pressed, ink=WHITE):
    """An image-only button: its word on a normal and a darker pressed image, and the selector that picks them."""
    drawable(name + '_normal', w, h, fill, word=word, ink=ink)
    drawable(name + '_pressed', w, h, pressed, word=word, ink=ink)
    selector(name + '_selector', [('android:state_pressed="true"', '@drawable/%s_pressed' % name),
                                  ('', '@drawable/%s_normal' % name)])


BLUE, DEEP_BLUE, GREEN, DEEP_GREEN, GREY = '#2F8FD8', '#1565C0', '#43A047', '#2E7D32', '#9E9E9E'

# ---- res/drawable: shown only ----
shape('appnoselect', '#FFBDBDBD', '24dp', shape='oval')
shape('appselected', '#FF2F8FD8', '24dp', shape='oval')
shape('brilezo_logo', '#FF2F8FD8', '240dp')
shape('brilezo_logo5', '#FF90CAF9', '280dp', '200dp')
shape('button_pressed', '#FF90CAF9')                  # scene tab chosen
shape('titlebg', '#FFEEEEEE')                         # scene tab not chosen
shape('cp_logo_channel_360', '#FF43A047', '96dp', '32dp')
shape('defaultappicon', '#FF90A4AE', '48dp', corners='8dp')
shape('defaultclassiftyicon', '#FFFFE0B2')
shape('dialog_tip1', '#FFBBDEFB', '240dp', '120dp')
shape('dialog_tip2', '#FFC8E6C9', '240dp', '120dp')
shape('function_choice_noselect', '#FFEEEEEE', '24dp')
shape('function_choice_selected', '#FF90CAF9', '24dp')
shape('ic_launcher', '#FF2F8FD8', '48dp', shape='oval')      # the app's icon and its service notification's
shape('icon', '#FF2F8FD8', '24dp')
shape('qqdownicon_', '#FF31C27C', '24dp')
for n, c in [('camera', '#FF546E7A'), ('fastapp', '#FF7E57C2'), ('flashlight', '#FFFF7043'), ('music', '#FFE91E63'),
             ('phone', '#FF43A047'), ('popapp', '#FF00ACC1'), ('qrcode', '#FF212121'), ('sms', '#FF1E88E5'),
             ('weather', '#FFFFB300')]:
    shape('icon_' + n, c, '48dp', corners='8dp')
shape('popapp_loading', '#FFE0E0E0', '120dp', '200dp')
shape('sceneloadingbigicon', '#FFCFD8DC')
shape('sceneloadingsmallcon', '#FFE0E0E0')
for n, c in [('1', '#FF1E88E5'), ('2', '#FF43A047'), ('3', '#FFC0CA33'), ('4', '#FF6D4C41'), ('5', '#FFE53935'),
             ('6', '#FF00897B'), ('7', '#FF3949AB'), ('8', '#FF9E9E9E'), ('9', '#FFFB8C00'), ('10', '#FF7CB342'),
             ('11', '#FF00ACC1'), ('12', '#FFD81B60'), ('reset', '#FF5E35B1')]:
    shape('status_%s_nopress' % n, c, '32dp', corners='6dp')
for n, c in [('huawei', '#FFE57373'), ('lenovo', '#FF64B5F6'), ('mx', '#FF4DB6AC'), ('oppo', '#FF81C784'),
             ('vivo', '#FF9575CD'), ('xiaomi', '#FFFFB74D')]:
    shape('tip_phone_' + n, c, '240dp', '120dp')
shape('unusual_nodata', '#FFBDBDBD', '96dp')
shape('unusual_nonet', '#FFFFB74D', '96dp')
shape('unusual_serverdown', '#FFE57373', '96dp')
shape('warning', '#FFFFC107', '16dp', shape='oval')
shape('scene_guide', '#FFFFF59D', '240dp', '120dp')   # the scene detail's first-run guide
shape('link_arrow', '#FF9E9E9E', '16dp')              # a system message that has a link
shape('loading_bar', '#FF2F8FD8', '32dp', '8dp')      # a spinner: a bar, so its turn shows
selector('guide_dot', [('android:state_enabled="false"', shape_body('#FF2F8FD8', 'oval', '8dp')),
                       ('', shape_body('#FFBDBDBD', 'oval', '8dp'))])
selector('custom_dialog_checkbox_selector', [('android:state_checked="true"',
                                              shape_body('#FF2F8FD8', 'rectangle', '24dp')),
                                             ('', shape_body('#FFBDBDBD', 'rectangle', '24dp'))])

# ---- res/drawable: image-only buttons (their word in the image) ----
drawable('item_back', 96, 40, BLUE, word='Back')
button('brilezo_logo_download', 240, 48, 'Download the full version', BLUE, DEEP_BLUE)
button('pop_app_detail_down', 160, 48, 'Download', BLUE, DEEP_BLUE)
button('pop_app_detail_start', 160, 48, 'Open', GREEN, DEEP_GREEN)
button('pop_app_down', 64, 32, 'Download', BLUE, DEEP_BLUE)
drawable('pop_open', 64, 32, GREEN, word='Open')
drawable('localscene_add', 96, 96, '#A5D6A7', word='Choose a picture', ink=DARK)
drawable('button_share', 96, 40, BLUE, word='Share')
drawable('button_cancel', 72, 32, GREY, word='Cancel')
drawable('button_settings', 96, 40, BLUE, word='Settings')
drawable('button_delete', 64, 28, '#E53935', word='Delete')

# ---- res/drawable: decoded as bitmaps ----
drawable('appicon_setting', 56, 56, BLUE)
drawable('brilezo_logo1', 240, 400, BLUE, 'rect')
drawable('brilezo_logo2', 240, 400, GREEN, 'rect')
drawable('brilezo_logo3', 240, 400, '#FF8F00', 'rect')
drawable('defaultad', 432, 95, '#FF8F00', 'rect')
drawable('figure_piont', 36, 36, WHITE, 'oval')
image(os.path.join(RES, 'drawable-nodpi', 'figure_button_off.png'), 96, 96, GREY, 'oval')
image(os.path.join(RES, 'drawable-nodpi', 'figure_button_on.png'), 96, 96, BLUE, 'oval')
for n, c in [('qqbg', '#E6101820'), ('qqbottombg', '#FF1E2A38'), ('qqremindbg5_0', '#FF37474F'),
             ('qqselectmsgbg', '#FF2F5F8F'), ('ui_bg_edge', '#992F8FD8'), ('ui_bg_edge_l', '#992F8FD8'),
             ('ui_bg_v3_1', '#CC1A2430'), ('ui_diy_delete_bgline', '#CCC62828'), ('ui_edge_zhushi', '#E6263B57'),
             ('ui_edge_zhushi_l', '#E6263B57'), ('ui_miandise_v3', '#E6212121'),
             ('ui_popapp_panel_bottom', '#FF64B5F6'),
             ('ui_popapp_panel_out', '#FFF5F5F5'), ('ui_pwd_effect', '#40FF1744'), ('uibg_v3', '#B3304050')]:
    ninepatch(n, c)
ninepatch('uiscroll_bar_bg_v3', '#4DFFFFFF', True)
ninepatch('uiscroll_bar_fore_v3', '#FFFFFFFF', True)

# ---- assets/ui_mdpi, ui_hdpi: quick settings (on green, off grey, levels in steps of one hue) ----
for n, word, on in [('wifi', 'Wi-Fi', GREEN), ('gprs', 'Data', GREEN), ('bluetooth', 'BT', GREEN),
                    ('gps', 'GPS', GREEN), ('airplanemode', 'Air', '#FB8C00')]:
    ui('ui_%s_on.png' % n, 29, 29, on, 'oval', word)
    ui('ui_%s_off.png' % n, 29, 29, '#757575', 'oval', word)
ui('ui_screen_lock.png', 29, 29, '#FFB300', 'oval', 'Rot', ink=DARK)
ui('ui_screen_unlock.png', 29, 29, GREEN, 'oval', 'Rot')
ui('ui_onelockscreen.png', 29, 29, GREEN, 'oval', 'Lock')
ui('ui_onelockscreen_none.png', 29, 29, '#757575', 'oval', 'Lock')
for n, word, c in [('silent', 'Mute', '#757575'), ('vib', 'Vib', '#8E24AA'), ('call', 'Ring', GREEN),
                   ('call_vib', 'Ring+V', '#00897B')]:
    ui('ui_ring_%s.png' % n, 29, 29, c, 'oval', word)
for n, word, c, ink in [('zero', 'Vol 0', '#757575', WHITE), ('low', 'Vol 1', '#90CAF9', DARK),
                        ('mid', 'Vol 2', '#42A5F5', WHITE), ('high', 'Vol 3', '#1565C0', WHITE)]:
    ui('ui_music_v_%s.png' % n, 29, 29, c, 'oval', word, ink=ink)
for n, word, c, ink in [('auto', 'Auto', '#F4511E', WHITE), ('low', 'Low', '#FFF59D', DARK),
                        ('mid', 'Mid', '#FDD835', DARK), ('high', 'High', '#FFB300', DARK)]:
    ui('ui_bright_%s.png' % n, 29, 29, c, 'oval', word, ink=ink)
ui('ui_fast_change.png', 29, 29, WHITE, 'oval', 'Close', ink=DARK)
ui('ui_recommend.png', 36, 36, '#E53935', 'corner')
# weather panel, DIY, messages
ui('ui_changecity.png', 75, 15, '#FFB300', 'round', 'Change city', ink=DARK)
ui('ui_twc.png', 53, 53, '#00ACC1', 'round', 'Feedback')
ui('uiline_v3.png', 450, 2, '#BDBDBD', 'rect')
ui('ui_diy_v3.png', 40, 30, '#D81B60', 'round', 'DIY')
ui('ui_diy_delete_icon.png', 18, 18, '#E53935', 'oval')
ui('ui_diy_release_icon.png', 18, 18, GREEN, 'oval')
ui('ui_diy_scape_select.png', 98, 158, '#00E5FF', 'rect')
ui('ui_diy_select_type.png', 17, 17, '#00E676', 'oval')
ui('ui_diy_noselect_type.png', 17, 17, GREY, 'oval')
ui('uisms_v3.png', 48, 48, GREEN, 'round')
ui('uicall_v3.png', 48, 48, '#E53935', 'round')
# pop-app card
ui('ui_popapp_down.png', 205, 56, GREEN, 'round', 'Download')
ui('ui_popapp_down_s.png', 205, 56, '#1B5E20', 'round', 'Download')
ui('ui_popapp_downed.png', 205, 56, GREY, 'round', 'Downloaded', ink=DARK)
ui('ui_pop_nodata.png', 270, 162, '#ECEFF1', 'round', 'No apps', ink=DARK)
ui('ui_pop_nonet.png', 239, 205, '#FFCC80', 'round', 'No network connection', ink=DARK)
ui('downwait.png', 48, 48, WHITE, 'arc')
ui('ui_popapp_panel_out.png', 8, 8, '#F5F5F5', 'rect')
ui('ui_popapp_panel_bottom.png', 8, 8, '#64B5F6', 'rect')
# number code keys and slots
for digit in range(10):
    ui('%d.png' % digit, 24, 31, WHITE, None, str(digit))
ui('ui_pws_circle.png', 106, 106, '#90CAF9', 'oval')
ui('ui_pws_circle_s.png', 20, 20, '#FFB300', 'oval')
# one-key-lock tip: the message in the upper half, the button drawn over the lower part
ui('ui_tip_bg.jpg', 331, 453, '#ECEFF1', 'rect', 'One-key lock needs the One-key Lock app', ink=DARK,
   area=(20, 40, 291, 200))
ui('ui_tip_btn.png', 219, 71, DEEP_GREEN, 'round', 'Install now')

# ---- assets/FastView: the desk sprite, docked and moving, one hue per sprite ----
for folder, word, docked, moving in [('niaoshu', 'Sprite 1', '#FB8C00', '#FFCC80'), ('mier', 'Sprite 2', '#1E88E5',
                                     '#90CAF9'), ('niaoni', 'Sprite 3', '#8E24AA', '#CE93D8')]:
    image(os.path.join(ASSETS, 'FastView', folder, 'speedwelt.png'), 64, 64, docked, 'oval', word)
    image(os.path.join(ASSETS, 'FastView', folder, 'speednotwelt.png'), 64, 64, moving, 'oval', word, ink=DARK)

# ---- assets/qq, qq_hdpi: the QQ Music panel ----
qq('qqcd.png', 441, 441, '#2B2B2B', 'ring')            # its centre stays clear: the progress rings show through
qq('imgdef5_0.png', 174, 174, '#3F51B5', 'oval')
qq('play5_0.png', 197, 198, '#00897B', ('oval', 28, 28, 168, 169), 'Play', area=(28, 28, 141, 142))
qq('stopbg.png', 197, 198, '#FFB300', 'ring')           # drawn over the download buttons: a ring, its centre clear
qq('prev5_0.png', 62, 62, '#546E7A', 'left')            # also drawn turned round as "next": no word
qq('player.png', 150, 260, '#CFD8DC', ('rect', 46, 0, 62, 259))
qq('qqplaymusiclogo.png', 39, 41, '#FDD835', 'round', 'QQ Music', ink=DARK)
qq('qqplaywarning5_0.png', 21, 21, '#FB8C00', 'warn')
qq('qqplayshare.png', 33, 33, '#4FC3F7', 'round', 'Share', ink=DARK)
qq('loading5_0.png', 218, 218, WHITE, 'arc')
qq('qqdownstatebg.png', 197, 198, '#1A237E', 'oval')
qq('qqdownbegin.png', 102, 85, GREEN, 'round', 'Download')
qq('qqcontinue.png', 32, 37, '#1E88E5', 'round', 'Go on')
qq('qqdownstop.png', 34, 37, '#E53935', 'round', 'Pause')
qq('installaction5_0.png', 63, 78, '#8E24AA', 'round', 'Install')
qq('qqclickdownmsg.png', 263, 23, '#ECEFF1', 'round', 'Tap to download QQ Music', ink=DARK)
qq('qqbigmsg.png', 261, 171, '#37474F', 'round', 'Install QQ Music to play music on the lock screen')
qq('qqselect_music_play.png', 198, 19, WHITE, 'round', 'Other players', ink=DARK)
qq('music_dingbuxian.png', 412, 3, '#B88E52', 'rect')

# ---- assets/IMAGES: the engine's own battery, share icon, DIY badge and help pictures ----
IMAGES = os.path.join(ASSETS, 'IMAGES')
image(os.path.join(IMAGES, 'electricity_greenbottom.png'), 40, 22, '#37474F', 'round')
image(os.path.join(IMAGES, 'electricity_redbottom.png'), 40, 22, '#7F1D1D', 'round')
image(os.path.join(IMAGES, 'electricity_green.png'), 30, 12, GREEN, 'rect')
image(os.path.join(IMAGES, 'electricity_yellow.png'), 30, 12, '#FDD835', 'rect')
image(os.path.join(IMAGES, 'electricity_red.png'), 30, 12, '#E53935', 'rect')
image(os.path.join(IMAGES, 'electricity_lightning.png'), 10, 8, WHITE, 'bolt')
image(os.path.join(IMAGES, 'messageshare.png'), 30, 30, '#1976D2', 'oval', 'Share')
image(os.path.join(IMAGES, 'diy_element_count_bg.png'), 40, 40, '#D32F2F', 'oval')
image(os.path.join(IMAGES, 'diy_help_pic.png'), 480, 800, '#263238', 'rect', 'Tap an element to change it',
      area=(40, 300, 400, 200))
image(os.path.join(IMAGES, 'change_scape.png'), 360, 200, '#263238', 'round', 'Swipe to change the scene')

# ---- assets/Scene/IMAGE: scene 111 ----
SCENE = os.path.join(ASSETS, 'Scene', 'IMAGE')
image(os.path.join(SCENE, 'back.png'), 480, 800, '#102030', 'rect')
image(os.path.join(SCENE, 'stage1.jpg'), 240, 400, '#102030', 'rect')
image(os.path.join(SCENE, 'icon.png'), 85, 85, '#102030', 'rect', 'Scene 111')
for n, word in [('clock', 'Clock'), ('date', 'Date'), ('battery', 'Battery'),
                ('remind', 'Reminders'), ('music', 'Music')]:
    image(os.path.join(SCENE, 'icon_%s.png' % n), 85, 85, '#37474F', 'rect', word)
for n, word, c in [('sms', 'New message', '#2E7D32'), ('phone', 'Missed call', '#C62828'),
                   ('all', 'New reminders', '#BF5B17'), ('move_sms', 'New message', '#66BB6A'),
                   ('move_phone', 'Missed call', '#EF5350'), ('move_all', 'New reminders', '#FF8A50')]:
    image(os.path.join(SCENE, 'remind_%s.png' % n), 400, 120, c, 'round', word, area=(0, 0, 370, 120))
for digit in range(10):
    image(os.path.join(SCENE, 'n%d.png' % digit), 20, 28, '#D32F2F', 'round', str(digit))
image(os.path.join(SCENE, 'colon.png'), 12, 28, WHITE, ('rect', 4, 6, 8, 22))
image(os.path.join(SCENE, 'am.png'), 40, 28, '#4FC3F7', 'round', 'AM', ink=DARK)
image(os.path.join(SCENE, 'pm.png'), 40, 28, '#5E35B1', 'round', 'PM')
image(os.path.join(SCENE, 'battery_bg.png'), 44, 20, '#424242', 'round')
image(os.path.join(SCENE, 'battery_bg_low.png'), 44, 20, '#7F1D1D', 'round')
image(os.path.join(SCENE, 'battery_green.png'), 40, 16, GREEN, 'rect')
image(os.path.join(SCENE, 'battery_yellow.png'), 40, 16, '#FDD835', 'rect')
image(os.path.join(SCENE, 'battery_red.png'), 40, 16, '#E53935', 'rect')
image(os.path.join(SCENE, 'battery_charge.png'), 44, 20, WHITE, 'bolt')
image(os.path.join(SCENE, 'music.png'), 100, 100, '#8E24AA', ('oval', 35, 18, 99, 82), 'Music', area=(35, 18, 64, 64))
for n, word, c in [('sms', 'SMS', '#1E88E5'), ('phone', 'Call', GREEN), ('qrcode', 'QR', '#212121'),
                   ('camera', 'Cam', '#546E7A'), ('camera_open', 'Cam', '#90A4AE'), ('fastapp', 'Apps', '#7E57C2'),
                   ('popapp', 'Pop', '#00ACC1'), ('lamp', 'Torch', '#FF7043'), ('lamp_on', 'Torch', '#FFEB3B')]:
    image(os.path.join(SCENE, 'dock_%s.png' % n), 38, 16, c, 'round', word, ink=DARK if n == 'lamp_on' else WHITE)
image(os.path.join(SCENE, 'unlock_back.png'), 480, 100, '#455A64', 'rect')
# the box the handle goes to
image(os.path.join(SCENE, 'unlock_fore.png'), 480, 100, DEEP_GREEN, ('rect', 360, 0, 479, 99))

# ---- stubs/server-data: what the stand-in backend serves (scene thumbnails, category and banner pictures, the splash
# logo, the pop apps' icon); the scenes' own IMAGE.zip stays as it is: this build's engine draws only scene 111 ----
DATA = os.path.join('stubs', 'server-data')
for n, word, c in [('1', 'My picture', '#6D4C41'), ('2001', 'Forest', '#2E7D32'), ('2002', 'Arena', '#C62828'),
                   ('2003', 'Night Sky', '#283593')]:
    image(os.path.join(DATA, 'scenes', n, 'icon.png'), 120, 200, c, 'rect', word)
image(os.path.join(DATA, 'labels', 'nature.png'), 154, 94, '#558B2F', 'round', 'Nature')
image(os.path.join(DATA, 'labels', 'city.png'), 154, 94, '#455A64', 'round', 'City')
image(os.path.join(DATA, 'banners', 'banner1.png'), 432, 95, '#00838F', 'rect', 'Scene store')
image(os.path.join(DATA, 'banners', 'banner2.png'), 432, 95, '#AD1457', 'rect', 'New arena')
image(os.path.join(DATA, 'launcher', 'logo1.png'), 240, 400, '#00897B', 'rect')
image(os.path.join(DATA, 'apps', 'icon.png'), 72, 72, '#00ACC1', 'round')

# ---- sprite images (the .sp files are PNGs), packed by make_unlock_sprite.py ----
SPRITE = os.path.join(ASSETS, 'Scene', 'SPRITE')
LOC = os.path.join(ASSETS, 'LOC_SPRITE')
image(os.path.join(SPRITE, 'unlock.sp'), 80, 80, '#FFB300', 'round', 'Unlock', ink=DARK)
image(os.path.join(LOC, 'ui_shoudian.sp'), 100, 189, '#757575', 'round', 'Torch')
image(os.path.join(LOC, 'ui_shoudian_on.sp'), 100, 189, '#FFEB3B', 'round', 'Torch', ink=DARK)
image(os.path.join(LOC, 'cj_loading.sp'), 96, 96, WHITE, 'arc')
image(os.path.join(LOC, 'tx_load_yuan.sp'), 64, 64, WHITE, 'arc')
image(os.path.join(LOC, 'jc_jiesuoqidong.sp'), 160, 40, '#D81B60', 'round', 'DIY')

runpy.run_path(os.path.join('tools', 'make_unlock_sprite.py'))
